/*
 * Turns a backup-check response into the caller's answer: null without a response, otherwise true
 * if the server reports a file id or user preferences enable local backup.
 */
package pro.xworld.app.networld.wallethelper

import pro.xworld.app.WorldApplication
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.bean.GoogleDriveInfo
import pro.xworld.app.net.normal.BaseResponse

internal fun notifyBackupedResult(result: BaseResponse<GoogleDriveInfo>?, onResult: (backuped: Boolean?) -> Unit) {
    if (result == null) {
        onResult(null)
    } else {
        val backuped = result.data?.fileid != null
        val offlineBackuped = UserPrefs.getInstance(WorldApplication.getAppContext()).isLocalBackupEnabled
        val isBackuped = backuped || offlineBackuped
        onResult(isBackuped)
    }
}
