// Stand-in for WalletConnect android-core's account queries (com.walletconnect.android.sdk.storage.data.dao.sync.AccountsQueries).
package com.walletconnect.android.sdk.storage.data.dao.sync

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface AccountsQueries : Transacter {
    fun doesAccountNotExists(accountId: String): Query<Boolean>

    fun <T : Any> getAccountByAccountId(accountId: String, mapper: (accountId: String, entropy: String) -> T): Query<T>

    fun getAccountByAccountId(accountId: String): Query<GetAccountByAccountId>

    fun insertOrAbortAccount(accountId: String, entropy: String)
}
