// Stand-in for WalletConnect android-core's peer metadata model (com.walletconnect.android.internal.common.model.AppMetaData).
package com.walletconnect.android.internal.common.model

data class AppMetaData(
    val name: String,
    val description: String,
    val url: String,
    val icons: List<String>,
    val redirect: String? = null,
    val verifyUrl: String? = null
)
