/*
 * The kinds of home tab, each with an identifier string.
 */
package pro.xworld.app.bean

enum class HomeTabType(val identifier: String) {
    XWORLD("xworld"),
    WEB("web");

    companion object {
        /**
         * Out-of-range values give null, such as the -1 that HomeTab writes for a missing type.
         */
        fun fromOrdinal(ordinal: Int): HomeTabType? {
            return if (ordinal >=0 && ordinal < values().size) {
                values()[ordinal]
            } else {
                null
            }
        }
    }

}
