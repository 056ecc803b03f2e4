package metadata

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

// Types of the metadata, looked up by index.
class TypeTable(typeTable: ProtoBuf.TypeTable) {
    val types: List<ProtoBuf.Type>
    init {
        // If the table has 'first_nullable', every type at or after that index is treated as nullable.
        var typeList = typeTable.typeList
        if (typeTable.hasFirstNullable()) {
            val firstNullable = typeTable.firstNullable
            val typeList1 = typeTable.typeList
            // Copies with nullable set from index firstNullable on; earlier entries stay as they
            // are. With firstNullable 2 and four types, indices 2 and 3 become nullable.
            typeList = typeList1.mapIndexed { i: Int, type: ProtoBuf.Type -> if (i >= firstNullable) type.toBuilder().setNullable(true).build() else type }
        }
        types = typeList
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the table.
     */
    fun getType(i: Int): ProtoBuf.Type {
        return types[i]
    }

}
