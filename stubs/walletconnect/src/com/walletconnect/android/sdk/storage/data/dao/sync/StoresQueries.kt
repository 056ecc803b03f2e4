// Stand-in for WalletConnect android-core's store queries (com.walletconnect.android.sdk.storage.data.dao.sync.StoresQueries).
package com.walletconnect.android.sdk.storage.data.dao.sync

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface StoresQueries : Transacter {
    fun <T : Any> getStoresByAccountId(
        accountId: String,
        mapper: (id: Long, accountId: String, name: String, symKey: String, topic: String) -> T
    ): Query<T>

    fun getStoresByAccountId(accountId: String): Query<Stores>

    fun getStoreIdByAccountIdAndName(accountId: String, name: String): Query<Long>

    fun getStoreTopicByAccountIdAndName(accountId: String, name: String): Query<String>

    fun <T : Any> getStoreByTopic(
        topic: String,
        mapper: (id: Long, accountId: String, name: String, symKey: String, topic: String) -> T
    ): Query<T>

    fun getStoreByTopic(topic: String): Query<Stores>

    fun getAllTopics(): Query<String>

    fun doesStoreNotExists(accountId: String, name: String): Query<Boolean>

    fun insertOrAbortStore(accountId: String, name: String, symKey: String, topic: String)
}
