/*
 * Implements the core database over SQLDelight: the class wires four query objects to one driver,
 * the nested Schema builds the tables on a fresh database, and two extensions on the interface's
 * class expose both.
 */
package com.walletconnect.android.sdk.core.sdk

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.walletconnect.android.sdk.core.AndroidCoreDatabase
import com.walletconnect.android.sdk.storage.data.dao.MetaData
import kotlin.reflect.KClass

class AndroidCoreDatabaseImpl(
  driver: SqlDriver,
  MetaDataAdapter: MetaData.Adapter
) : TransacterImpl(driver), AndroidCoreDatabase {
  /**
   * Each query object gets this same instance as its transacter along with the driver, so the
   * statements they run join the transactions opened through this database.
   */
  override val metaDataQueries: MetaDataQueriesImpl = MetaDataQueriesImpl(this, driver)

  override val accountsQueries: AccountsQueriesImpl = AccountsQueriesImpl(this, driver)

  internal val storesQueries: StoresQueriesImpl = StoresQueriesImpl(this, driver)

  internal val storeValuesQueries: StoreValuesQueriesImpl = StoreValuesQueriesImpl(this, driver)

  object Schema : SqlDriver.Schema {
    // create runs only when the database is new. Any change to a table also needs this
    // version raised.
    override val version: Int
      get() = 1

    override fun create(driver: SqlDriver) {
      // A null identifier leaves the statement uncached, and the trailing 0 means it binds no
      // parameters; no foreign keys link the four tables.
      driver.execute(null,
          """
          |CREATE TABLE MetaData (
          |    -- metadata fields
          |    name TEXT NOT NULL,
          |    description TEXT NOT NULL,
          |    url TEXT NOT NULL,
          |    icons TEXT NOT NULL,
          |    redirect TEXT,
          |    verifyUrl TEXT,
          |    verifyIsScam INTEGER
          |)
          """.trimMargin(), 0)
driver.execute(null,
          """
          |CREATE TABLE Accounts (
          |   accountId TEXT PRIMARY KEY NOT NULL,
          |   entropy TEXT NOT NULL
          |)
          """.trimMargin(), 0)
// AUTOINCREMENT stops SQLite from reusing the id of a deleted row.
driver.execute(null,
          """
          |CREATE TABLE Stores (
          |   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
          |   accountId TEXT NOT NULL,
          |   name TEXT NOT NULL,
          |   symKey TEXT NOT NULL,
          |   topic TEXT NOT NULL
          |)
          """.trimMargin(), 0)
// With no key or unique constraint, the same storeId and key can appear in several rows.
driver.execute(null,
          """
          |CREATE TABLE StoreValues (
          |   storeId INTEGER NOT NULL,
          |   key TEXT NOT NULL,
          |   value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
    }
  }
}

public val KClass<AndroidCoreDatabase>.schema: SqlDriver.Schema
  get() = AndroidCoreDatabaseImpl.Schema

/**
 * Callers write AndroidCoreDatabase::class.newInstance(driver, adapter) and get the implementation
 * typed as the interface.
 */
public fun KClass<AndroidCoreDatabase>.newInstance(driver: SqlDriver, MetaDataAdapter: MetaData.Adapter):
    AndroidCoreDatabase = AndroidCoreDatabaseImpl(driver, MetaDataAdapter)
