/*
 * Hands the package and date to restoreForegroundTime on the service.
 */
package pro.xworld.usagewindow

private fun FloatWindowService.checkRunningStatus(
    packageName: String,
    todayDate: String
) {
    restoreForegroundTime(packageName, todayDate)
}
