// Stand-in for WalletConnect android-core's models (com.walletconnect.android.Core).
package com.walletconnect.android

object Core {
    object Model {
        data class AppMetaData(
            val name: String,
            val description: String,
            val url: String,
            val icons: List<String>,
            val redirect: String?,
            val verifyUrl: String? = null
        )

        data class Error(val throwable: Throwable)
    }

    object Params {
        data class Pair(val uri: String)
    }
}
