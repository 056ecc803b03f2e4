// Stand-in for the WalletConnect SDK (its served versions do not fit the code): only the members the app calls, written from its callers.
package com.walletconnect.android.sdk.core.sdk

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.walletconnect.android.sdk.storage.data.dao.MetaDataQueries

/**
 * Queries of the MetaData table; it shares the database's driver like the other query objects.
 */
class MetaDataQueriesImpl(
  private val database: AndroidCoreDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), MetaDataQueries
