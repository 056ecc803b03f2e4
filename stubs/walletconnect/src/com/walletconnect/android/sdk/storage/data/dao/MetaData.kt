// Stand-in for WalletConnect android-core's stored peer metadata row (com.walletconnect.android.sdk.storage.data.dao.MetaData).
package com.walletconnect.android.sdk.storage.data.dao

import com.squareup.sqldelight.ColumnAdapter

data class MetaData(
    val name: String,
    val description: String,
    val url: String,
    val icons: List<String>,
    val redirect: String?,
    val verifyUrl: String?,
    val verifyIsScam: Boolean?
) {
    class Adapter(val iconsAdapter: ColumnAdapter<List<String>, String>)
}
