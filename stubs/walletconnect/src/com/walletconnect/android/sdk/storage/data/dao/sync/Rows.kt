// Stand-in for WalletConnect android-core's sync rows (com.walletconnect.android.sdk.storage.data.dao.sync).
package com.walletconnect.android.sdk.storage.data.dao.sync

data class GetAccountByAccountId(val accountId: String, val entropy: String)

data class Stores(val id: Long, val accountId: String, val name: String, val symKey: String, val topic: String)

data class GetStoreValuesByStoreId(val key: String, val value_: String)

data class GetStoreValueByStoreIdAndKey(val key: String, val value_: String)
