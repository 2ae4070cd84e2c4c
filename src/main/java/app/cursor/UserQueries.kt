/*
 * Reads and writes the user table through a SqlDriver. insert replaces a row by UUID with all
 * nineteen columns, deleteAll empties the table, clear removes only logged-in rows, and two
 * queries read either the logged-in rows or every row. Each write calls notifyQueries with the
 * listener lists found on database.pendingTemperatureDao, so queries registered there are told to
 * re-read. The reads build Query objects around private mappers that pass the row to User's
 * constructor.
 */
package app.cursor

import app.clinical.User
import app.clinical.UserDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

public class UserQueries(
  public val database: AppDatabase,
  private val driver: SqlDriver,
) : TransacterImpl(driver), UserDao {
  /**
   * Each list gathers Query objects to notify after writes; copy-on-write keeps iteration during
   * notification from clashing with queries registering or leaving.
   */
  public val tableListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  public val loggedInListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  public val allListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  override fun insert(user: User) {
    // Values are bound by position with no column list, so the bind order must follow the table's
    // column order. For example, bind index 9 (locale) lands in column 8, which both mappers read
    // back with getString(8)!!.
    driver.execute(-93917365, """INSERT OR REPLACE INTO user VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 19) {
          bindString(1, user.UUID)
          bindLong(2, user.modified)
          bindLong(3, user.isSynced)
          bindLong(4, user.isLoggedIn)
          bindString(5, user.firstName)
          bindString(6, user.lastName)
          bindString(7, user.email)
          bindString(8, user.timeZone)
          bindString(9, user.locale)
          bindString(10, user.countryCode)
          bindString(11, user.gender)
          bindString(12, user.marketingOptIn)
          bindString(13, user.zipCode)
          bindString(14, user.finishedOnboardingSteps)
          bindString(15, user.appUserId)
          bindString(16, user.ppAccepted)
          bindString(17, user.tcAccepted)
          bindLong(18, user.loggedOutToPasswordWall)
          bindString(19, user.consentDate)
        }
    // Uses the same integer as the execute call. The combined list is built lazily in the lambda
    // and, inside a transaction, only at its end.
    notifyQueries(-93917365, {database.pendingTemperatureDao.allListeners +
        database.pendingTemperatureDao.loggedInListeners +
        database.pendingTemperatureDao.tableListeners})
  }

  override fun deleteAll() {
    driver.execute(-277956044, """DELETE FROM user""", 0)
    notifyQueries(-277956044, {database.pendingTemperatureDao.allListeners +
        database.pendingTemperatureDao.loggedInListeners +
        database.pendingTemperatureDao.tableListeners})
  }

  /**
   * SELECT * returns columns in table order, which matches the mapper's fixed indexes; the Query
   * is registered on loggedInListeners.
   */
  override fun findAllProfiles(): Query<User> = Query(125562491, loggedInListeners, driver, "user.sq", "getLoggedIn", """SELECT * FROM user WHERE isLoggedIn = 1""", LoggedInUserMapper(::User))

  /**
   * Returns every row, logged in or not, through UserMapper; the Query is registered on
   * allListeners.
   */
  public fun getAll(): Query<User> = Query(-504438547, allListeners, driver, "user.sq", "getAll", """SELECT * FROM user""", UserMapper(::User))

  override fun clear() {
    // Removes only rows whose isLoggedIn is exactly 1; rows holding 0, another value or NULL stay.
    driver.execute(1445185940, """DELETE FROM user WHERE isLoggedIn = 1""", 0)
    notifyQueries(1445185940, {database.pendingTemperatureDao.allListeners +
        database.pendingTemperatureDao.loggedInListeners +
        database.pendingTemperatureDao.tableListeners})
  }

  /**
   * Maps one user row for the logged-in query. Columns 0 to 3 and 8 use !!, so a NULL in uuid,
   * modified, isSynced, isLoggedIn or locale throws NullPointerException instead of reaching T.
   */
  private class LoggedInUserMapper<out T : Any>(
    private val mapper: (
        uuid: String,
        modified: Long,
        isSynced: Long,
        isLoggedIn: Long,
        firstName: String?,
        lastName: String?,
        email: String?,
        timeZone: String?,
        locale: String,
        countryCode: String?,
        gender: String?,
        marketingOptIn: String?,
        zipCode: String?,
        finishedOnboardingSteps: String?,
        appUserId: String?,
        ppAccepted: String?,
        tcAccepted: String?,
        loggedOutToPasswordWall: Long?,
        consentDate: String?,
      ) -> T
  ) : (SqlCursor) -> T {
    /**
     * Cursor indexes are zero-based, one less than insert's bind positions: getLong(17) reads
     * loggedOutToPasswordWall, which is bound at 18 and may come back null.
     */
    override fun invoke(cursor: SqlCursor): T = mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getLong(17),
      cursor.getString(18)
    )
  }

  /**
   * Uses the same column layout and null rules as the logged-in mapper, but getAll applies it to
   * every row.
   */
  private class UserMapper<out T : Any>(
    private val mapper: (
        uuid: String,
        modified: Long,
        isSynced: Long,
        isLoggedIn: Long,
        firstName: String?,
        lastName: String?,
        email: String?,
        timeZone: String?,
        locale: String,
        countryCode: String?,
        gender: String?,
        marketingOptIn: String?,
        zipCode: String?,
        finishedOnboardingSteps: String?,
        appUserId: String?,
        ppAccepted: String?,
        tcAccepted: String?,
        loggedOutToPasswordWall: Long?,
        consentDate: String?,
      ) -> T
  ) : (SqlCursor) -> T {
    /**
     * Reads indexes 0 to 18, matching the 19 values insert writes; adding a column to the table
     * means updating insert and both mappers together.
     */
    override fun invoke(cursor: SqlCursor): T = mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getLong(17),
      cursor.getString(18)
    )
  }
}
