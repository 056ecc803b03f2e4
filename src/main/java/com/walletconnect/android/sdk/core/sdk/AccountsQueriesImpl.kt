/*
 * Runs the Accounts table's SQL through a shared SqlDriver. Two read methods return Query objects:
 * each binds the account id when executed and uses a mapper to turn the cursor row into a result.
 * Each query class hands one of the two listener lists to its Query base. The insert writes a row
 * and then notifies both lists, so every registered listener learns the table changed.
 */
package com.walletconnect.android.sdk.core.sdk

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.walletconnect.android.sdk.storage.data.dao.sync.AccountsQueries
import com.walletconnect.android.sdk.storage.data.dao.sync.GetAccountByAccountId
import com.squareup.sqldelight.internal.copyOnWriteList

class AccountsQueriesImpl(
  private val database: AndroidCoreDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AccountsQueries {
  /**
   * Listener list shared by every DoesAccountNotExistsQuery; insertOrAbortAccount notifies it
   * after each insert.
   */
  internal val doesAccountNotExists: MutableList<Query<*>> = copyOnWriteList()

  internal val getAccountByAccountId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SELECT NOT EXISTS yields 1 when no row has the id and 0 otherwise. An id that is not stored,
   * such as "abc", therefore maps to true, and a stored one maps to false.
   */
  override fun doesAccountNotExists(accountId: String): Query<Boolean> {
    return DoesAccountNotExistsQuery(accountId) { cursor ->
      cursor.getLong(0)!! == 1L
    }
  }

  /**
   * Both columns are declared NOT NULL, so the non-null assertions on columns 0 and 1 hold for any
   * row this query returns.
   */
  override fun <T : Any> getAccountByAccountId(accountId: String, mapper: (accountId: String, entropy: String) -> T):
      Query<T> = GetAccountByAccountIdQuery(accountId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * accountId is the primary key, so inserting an id that is already stored aborts the statement
   * rather than replacing the existing row.
   */
  override fun insertOrAbortAccount(accountId: String, entropy: String) {
    driver.execute(
          identifier = 787698044,
          sql = """
          |INSERT OR ABORT INTO Accounts(accountId, entropy)
          |VALUES (?, ?)
          """.trimMargin(),
          parameters = 2,
          binders = {
            bindString(1, accountId)
            bindString(2, entropy)
          
          }
          )
    // Reuses the insert's identifier and notifies both Accounts query lists, since a new row can
    // change the result of the existence check and of the lookup.
    notifyQueries(787698044, {database.accountsQueries.doesAccountNotExists + database.accountsQueries.getAccountByAccountId})
  }

  override fun getAccountByAccountId(accountId: String): Query<GetAccountByAccountId> =
      getAccountByAccountId(accountId) { accountId_, entropy -> GetAccountByAccountId(accountId_, entropy) }

  private inner class DoesAccountNotExistsQuery<out T : Any>(
    val accountId: String,
    mapper: (result: SqlCursor) -> T
  ) : Query<T>(doesAccountNotExists, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(
        identifier = -1675970050,
        sql = """
        |SELECT NOT EXISTS (
        |    SELECT 1
        |    FROM Accounts
        |    WHERE accountId = ?
        |    LIMIT 1
        |)
        """.trimMargin(),
        parameters = 1,
        binders = {
          bindString(1, accountId)
        
        }
        )

    override fun toString(): String = "Accounts.sq:doesAccountNotExists"
  }

  private inner class GetAccountByAccountIdQuery<out T : Any>(
    val accountId: String,
    mapper: (result: SqlCursor) -> T
  ) : Query<T>(getAccountByAccountId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(
        identifier = 394512247,
        sql = """
        |SELECT accountId, entropy
        |FROM Accounts
        |WHERE accountId = ?
        """.trimMargin(),
        parameters = 1,
        binders = {
          bindString(1, accountId)
        
        }
        )

    override fun toString(): String = "Accounts.sq:getAccountByAccountId"
  }
}
