/*
 * Wraps a list of version requirements; fromTable returns one shared empty instance for any table
 * with no requirements, so all empty results share it.
 */
package metadata

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

class VersionRequirements(val requirements: List<ProtoBuf.VersionRequirement>) {

    companion object {
        private val empty = VersionRequirements(emptyList())

        fun fromTable(table: ProtoBuf.VersionRequirementTable): VersionRequirements {
            return if (table.requirementCount == 0) getEmpty() else VersionRequirements(table.requirementList)
        }

        fun getEmpty(): VersionRequirements{
            return empty
        }
    }

}
