/*
 * Pairs a nullable Google Drive file id with its file name.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class GoogleDriveInfo(
    @SerializedName("fileid") val fileid:String?,
    @SerializedName("filename") val filename:String?
)
