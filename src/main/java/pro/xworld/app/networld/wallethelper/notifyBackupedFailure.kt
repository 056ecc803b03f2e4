/*
 * Reports a failed check as null, which callers can tell apart from false.
 */
package pro.xworld.app.networld.wallethelper

internal fun notifyBackupedFailure(onResult: (backuped: Boolean?) -> Unit) {
    onResult(null)
}
