// Stand-in for WalletConnect android-core's database (com.walletconnect.android.sdk.core.AndroidCoreDatabase).
package com.walletconnect.android.sdk.core

import com.squareup.sqldelight.Transacter
import com.walletconnect.android.sdk.storage.data.dao.MetaDataQueries
import com.walletconnect.android.sdk.storage.data.dao.sync.AccountsQueries

/**
 * No Schema companion, unlike SQLDelight-generated databases.
 */
interface AndroidCoreDatabase : Transacter {
    val metaDataQueries: MetaDataQueries
    val accountsQueries: AccountsQueries
}
