/*
 * Reports no backup by calling the callback with null at once.
 */
package pro.xworld.app.networld.wallethelper

fun walletBackupEmpty(onResult: (result: Any?) -> Unit) {
    onResult(null)
}
