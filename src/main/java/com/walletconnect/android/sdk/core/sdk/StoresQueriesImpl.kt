/*
 * Reads and inserts rows of a Stores table through SQLDelight, exposing each read as a Query whose
 * execute runs parameterised SQL on the driver and whose mapper turns cursor columns into values.
 * Each Query registers in one of six listener lists kept by this class. After insertOrAbortStore
 * writes a row, it notifies every list reached through database.storesQueries, so registered
 * queries learn their results may have changed. Results are only read when a Query is executed, so
 * a caller re-executes after a notification to see new rows.
 */
package com.walletconnect.android.sdk.core.sdk

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import com.walletconnect.android.sdk.storage.data.dao.sync.Stores
import com.walletconnect.android.sdk.storage.data.dao.sync.StoresQueries

class StoresQueriesImpl(
  private val database: AndroidCoreDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), StoresQueries {
  /**
   * Each list holds the queries currently listening for that statement; copy-on-write lets
   * notification iterate while listeners are added or removed.
   */
  internal val getStoresByAccountId: MutableList<Query<*>> = copyOnWriteList()

  internal val getStoreIdByAccountIdAndName: MutableList<Query<*>> = copyOnWriteList()

  internal val getStoreTopicByAccountIdAndName: MutableList<Query<*>> = copyOnWriteList()

  internal val getStoreByTopic: MutableList<Query<*>> = copyOnWriteList()

  internal val getAllTopics: MutableList<Query<*>> = copyOnWriteList()

  internal val doesStoreNotExists: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The mapper receives columns in SELECT order (id, accountId, name, symKey, topic); each `!!`
   * throws NullPointerException if a row holds null in that column.
   */
  override fun <T : Any> getStoresByAccountId(accountId: String,
      mapper: (
    id: Long,
    accountId: String,
    name: String,
    symKey: String,
    topic: String
  ) -> T
  ): Query<T> = GetStoresByAccountIdQuery(accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * The lambda parameter is named accountId_ so it does not shadow the function's own accountId
   * argument.
   */
  override fun getStoresByAccountId(accountId: String): Query<Stores> = getStoresByAccountId(accountId) { id, accountId_, name, symKey, topic ->
    Stores(
      id,
      accountId_,
      name,
      symKey,
      topic
    )
  }

  /**
   * An account and name with no matching row yields an empty result, and the caller's choice of
   * execute method decides whether that is null or an error.
   */
  override fun getStoreIdByAccountIdAndName(accountId: String, name: String): Query<Long> =
      GetStoreIdByAccountIdAndNameQuery(accountId, name) { cursor ->
    cursor.getLong(0)!!
  }

  override fun getStoreTopicByAccountIdAndName(accountId: String, name: String): Query<String> =
      GetStoreTopicByAccountIdAndNameQuery(accountId, name) { cursor ->
    cursor.getString(0)!!
  }

  override fun <T : Any> getStoreByTopic(topic: String, mapper: (
    id: Long,
    accountId: String,
    name: String,
    symKey: String,
    topic: String
  ) -> T): Query<T> = GetStoreByTopicQuery(topic) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  override fun getStoreByTopic(topic: String): Query<Stores> = getStoreByTopic(topic) { id, accountId, name, symKey, topic_ ->
    Stores(
      id,
      accountId,
      name,
      symKey,
      topic_
    )
  }

  /**
   * With no parameters this query is built inline rather than as an inner class, and it passes the
   * getAllTopics list so inserts notify it.
   */
  override fun getAllTopics(): Query<String> = Query(-402681346, getAllTopics, driver, "Stores.sq", "getAllTopics", "SELECT topic\nFROM Stores") { cursor ->
    cursor.getString(0)!!
  }

  /**
   * NOT EXISTS returns 1 when no row matches, so for an account with no store of that name the
   * result is 1 and the mapper gives true; any match gives 0 and false.
   */
  override fun doesStoreNotExists(accountId: String, name: String): Query<Boolean> = DoesStoreNotExistsQuery(accountId, name) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  override fun insertOrAbortStore(
    accountId: String,
    name: String,
    symKey: String,
    topic: String
  ) {
    // If the insert breaks a table constraint, OR ABORT cancels the statement and the driver
    // throws, so notifyQueries below is not reached.
    driver.execute(-1783935364, """
    |INSERT OR ABORT INTO Stores(accountId, name, symKey, topic)
    |VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
      // Bind indices start at 1 and follow the order of the placeholders in VALUES.
      bindString(1, accountId)
      bindString(2, name)
      bindString(3, symKey)
      bindString(4, topic)
    }
    // Notification follows the write so listeners re-run against the new row; every read list is
    // included because a new row can change any of their results.
    notifyQueries(-1783935364, {
      database.storesQueries.getStoreIdByAccountIdAndName +
          database.storesQueries.getStoreByTopic +
          database.storesQueries.getAllTopics +
          database.storesQueries.getStoresByAccountId +
          database.storesQueries.getStoreTopicByAccountIdAndName +
          database.storesQueries.doesStoreNotExists
    })
  }

  /**
   * As an inner class it reads driver and the outer listener list, and each call to execute runs
   * the SELECT afresh with the captured accountId.
   */
  private inner class GetStoresByAccountIdQuery<out T : Any>(
    public val accountId: String,
    mapper: (SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(getStoresByAccountId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(454183256, """
    |SELECT id, accountId, name, symKey, topic
    |FROM Stores
    |WHERE accountId = ?
    """.trimMargin(), 1) {
      bindString(1, accountId)
    }

    /**
     * The label joins the .sq file name and statement name, which identifies the query in logs.
     */
    override fun toString(): String = "Stores.sq:getStoresByAccountId"
  }

  private inner class GetStoreIdByAccountIdAndNameQuery<out T : Any>(
    public val accountId: String,
    public val name: String,
    mapper: (SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(getStoreIdByAccountIdAndName, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-592408826, """
    |SELECT id
    |FROM Stores
    |WHERE accountId = ? AND name = ?
    """.trimMargin(), 2) {
      bindString(1, accountId)
      bindString(2, name)
    }

    override fun toString(): String = "Stores.sq:getStoreIdByAccountIdAndName"
  }

  private inner class GetStoreTopicByAccountIdAndNameQuery<out T : Any>(
    public val accountId: String,
    public val name: String,
    mapper: (SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(getStoreTopicByAccountIdAndName, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(527432486, """
    |SELECT topic
    |FROM Stores
    |WHERE accountId = ? AND name = ?
    """.trimMargin(), 2) {
      bindString(1, accountId)
      bindString(2, name)
    }

    override fun toString(): String = "Stores.sq:getStoreTopicByAccountIdAndName"
  }

  private inner class GetStoreByTopicQuery<out T : Any>(
    public val topic: String,
    mapper: (SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(getStoreByTopic, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-556632962, """
    |SELECT id, accountId, name, symKey, topic
    |FROM Stores
    |WHERE topic = ?
    """.trimMargin(), 1) {
      bindString(1, topic)
    }

    override fun toString(): String = "Stores.sq:getStoreByTopic"
  }

  /**
   * LIMIT 1 lets the inner SELECT stop at the first matching row, since only existence matters.
   */
  private inner class DoesStoreNotExistsQuery<out T : Any>(
    public val accountId: String,
    public val name: String,
    mapper: (SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(doesStoreNotExists, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(544412502, """
    |SELECT NOT EXISTS (
    |    SELECT 1
    |    FROM Stores
    |    WHERE accountId = ? AND name = ?
    |    LIMIT 1
    |)
    """.trimMargin(), 2) {
      bindString(1, accountId)
      bindString(2, name)
    }

    override fun toString(): String = "Stores.sq:doesStoreNotExists"
  }
}
