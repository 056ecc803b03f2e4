package metadata

/** A major.minor version. */
data class Version(val major: Int, val minor: Int)
