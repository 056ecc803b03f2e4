/*
 * Reads and writes key/value text rows in the StoreValues table through a SqlDriver, with each row
 * grouped under a numeric storeId. Each read returns a Query built from a private inner class that
 * runs its SELECT on execute() and is tied to one of three listener lists. A caller-supplied
 * mapper turns each cursor row into a result type. Each write runs its statement and then notifies
 * all three lists, so live queries of every kind are told to re-run after any change.
 */
package com.walletconnect.android.sdk.core.sdk

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.`internal`.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.walletconnect.android.sdk.storage.data.dao.sync.GetStoreValueByStoreIdAndKey
import com.walletconnect.android.sdk.storage.data.dao.sync.GetStoreValuesByStoreId
import com.walletconnect.android.sdk.storage.data.dao.sync.StoreValuesQueries

internal class StoreValuesQueriesImpl(
    private val database: AndroidCoreDatabaseImpl,
    private val driver: SqlDriver,
) : TransacterImpl(driver), StoreValuesQueries {
  /**
   * Each list is handed to a Query constructor and read again by notifyQueries. copyOnWriteList
   * lets listeners be added or removed while a notification walks the list.
   */
  internal val getStoreValuesByStoreId: MutableList<Query<*>> = copyOnWriteList()

  internal val getStoreValueByStoreIdAndKey: MutableList<Query<*>> = copyOnWriteList()

  internal val doesStoreValueNotExists: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The mapper reads column 0 as the key and column 1 as the value, matching the SELECT order. The
   * !! makes a null in either column throw instead of reaching the mapper.
   */
  public override fun <T : Any> getStoreValuesByStoreId(storeId: Long, mapper:
      (key: String, value_: String) -> T): Query<T> = GetStoreValuesByStoreIdQuery(storeId) { cursor
      ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * Calls the mapper overload with a lambda that only wraps both columns in
   * GetStoreValuesByStoreId.
   */
  public override fun getStoreValuesByStoreId(storeId: Long): Query<GetStoreValuesByStoreId> =
      getStoreValuesByStoreId(storeId) { key, value_ ->
    GetStoreValuesByStoreId(
      key,
      value_
    )
  }

  public override fun <T : Any> getStoreValueByStoreIdAndKey(
    storeId: Long,
    key: String,
    mapper:
        (key: String, value_: String) -> T,
  ): Query<T> = GetStoreValueByStoreIdAndKeyQuery(storeId, key) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public override fun getStoreValueByStoreIdAndKey(storeId: Long, key: String):
      Query<GetStoreValueByStoreIdAndKey> = getStoreValueByStoreIdAndKey(storeId, key) { key_,
      value_ -> GetStoreValueByStoreIdAndKey(
    key_,
    value_
  )
  }

  /**
   * NOT EXISTS yields 1 when no row matches. For example, storeId 5 with key "a" absent gives 1,
   * so the result is true. If that row is present the result is 0, so it is false.
   */
  public override fun doesStoreValueNotExists(storeId: Long, key: String): Query<Boolean> =
      DoesStoreValueNotExistsQuery(storeId, key) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  public override fun updateStoreValue(
    value_: String,
    storeId: Long,
    key: String
  ) {
    // If no row has this storeId and key, zero rows change and no error is raised, but the queries
    // are still notified.
    driver.execute(1082434299, """UPDATE OR ABORT StoreValues
        |SET value = ?
        |WHERE storeId = ? AND key = ?""".trimMargin(), 3) {
          bindString(1, value_)
          bindLong(2, storeId)
          bindString(3, key)
        }
	    // The lists are taken from database.storeValuesQueries rather than from this instance's
	    // own fields. A write can change any lookup, so all three lists are notified.
	    notifyQueries(1082434299, {database.storeValuesQueries.getStoreValueByStoreIdAndKey + database.storeValuesQueries.doesStoreValueNotExists + database.storeValuesQueries.getStoreValuesByStoreId})
  }

  public override fun insertOrAbortStoreValue(
    storeId: Long,
    key: String,
    value_: String
  ) {
    // If a table constraint is broken, OR ABORT makes the statement fail and the driver throws.
    // notifyQueries is then never reached.
    driver.execute(-1005312062, """INSERT OR ABORT INTO StoreValues(storeId, key, value)
        |VALUES (?, ?, ?)""".trimMargin(), 3) {
          bindLong(1, storeId)
          bindString(2, key)
          bindString(3, value_)
        }
	    notifyQueries(-1005312062, {database.storeValuesQueries.getStoreValueByStoreIdAndKey + database.storeValuesQueries.doesStoreValueNotExists + database.storeValuesQueries.getStoreValuesByStoreId})
  }

  public override fun deleteStoreValue(storeId: Long, key: String) {
    // Deleting a storeId and key pair that does not exist changes nothing, yet listeners are still
    // notified.
    driver.execute(845266269, """DELETE FROM StoreValues
        |WHERE storeId = ? AND key = ?""".trimMargin(), 2) {
          bindLong(1, storeId)
          bindString(2, key)
        }
	    notifyQueries(845266269, {database.storeValuesQueries.getStoreValueByStoreIdAndKey + database.storeValuesQueries.doesStoreValueNotExists + database.storeValuesQueries.getStoreValuesByStoreId})
  }

  private inner class GetStoreValuesByStoreIdQuery<out T : Any>(
    public val storeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(getStoreValuesByStoreId, mapper) {
    /**
     * The statement runs again on every execute(), so repeated runs see the current table
     * contents.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-192632490, """
    |SELECT key, value
    |FROM StoreValues
    |WHERE storeId = ?
    """.trimMargin(), 1) {
      bindLong(1, storeId)
    }

    public override fun toString(): String = "StoreValues.sq:getStoreValuesByStoreId"
  }

  private inner class GetStoreValueByStoreIdAndKeyQuery<out T : Any>(
    public val storeId: Long,
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(getStoreValueByStoreIdAndKey, mapper) {
    /**
     * Binding order must follow the placeholders, with storeId first and key second.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1930579383, """
    |SELECT key, value
    |FROM StoreValues
    |WHERE storeId = ? AND key = ?
    """.trimMargin(), 2) {
      bindLong(1, storeId)
      bindString(2, key)
    }

    public override fun toString(): String = "StoreValues.sq:getStoreValueByStoreIdAndKey"
  }

  private inner class DoesStoreValueNotExistsQuery<out T : Any>(
    public val storeId: Long,
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(doesStoreValueNotExists, mapper) {
    /**
     * LIMIT 1 lets the inner search stop at the first matching row.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-942421980,
        """
    |SELECT NOT EXISTS (
    |    SELECT 1
    |    FROM StoreValues
    |    WHERE storeId = ? AND key = ?
    |    LIMIT 1
    |)
    """.trimMargin(), 2) {
          bindLong(1, storeId)
          bindString(2, key)
        }

    /**
     * The text returned here only labels the query; it plays no part in how the query runs.
     */
    public override fun toString(): String = "StoreValues.sq:doesStoreValueNotExists"
  }
}
