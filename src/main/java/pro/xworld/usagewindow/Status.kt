/*
 * Two constants that name home-check states, one for background and one for foreground.
 */
package pro.xworld.usagewindow

enum class Status {
    HOME_CHECK_BACKGROUND,
    HOME_CHECK_FOREROUND
}
