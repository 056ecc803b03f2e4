// Stand-in for WalletConnect android-core's store value queries (com.walletconnect.android.sdk.storage.data.dao.sync.StoreValuesQueries).
package com.walletconnect.android.sdk.storage.data.dao.sync

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface StoreValuesQueries : Transacter {
    fun <T : Any> getStoreValuesByStoreId(storeId: Long, mapper: (key: String, value_: String) -> T): Query<T>

    fun getStoreValuesByStoreId(storeId: Long): Query<GetStoreValuesByStoreId>

    fun <T : Any> getStoreValueByStoreIdAndKey(storeId: Long, key: String, mapper: (key: String, value_: String) -> T): Query<T>

    fun getStoreValueByStoreIdAndKey(storeId: Long, key: String): Query<GetStoreValueByStoreIdAndKey>

    fun doesStoreValueNotExists(storeId: Long, key: String): Query<Boolean>

    fun updateStoreValue(value_: String, storeId: Long, key: String)

    fun insertOrAbortStoreValue(storeId: Long, key: String, value_: String)

    fun deleteStoreValue(storeId: Long, key: String)
}
