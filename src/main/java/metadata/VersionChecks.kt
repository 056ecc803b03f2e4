/*
 * Accepts version 1.4 or later; isCompatible applies the same rule.
 */
package metadata

fun isSupported(version: Version): Boolean {
    return version.major == 1 && version.minor >= 4 || version.major > 1
}

fun isCompatible(version: Version): Boolean {
    return isSupported(version)
}
