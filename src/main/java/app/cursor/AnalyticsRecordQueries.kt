/*
 * Stores AnalyticsRecord rows through a SQLDelight driver. getAll builds a Query that maps each
 * row's eight text columns into a record. Each write runs one statement and then notifies every
 * query in allQueries; inside a transaction that notice waits for the commit.
 */
package app.cursor

import app.clinical.AnalyticsDao
import app.clinical.AnalyticsRecord
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/** Reads and writes analyticsRecord rows; every write re-runs the live getAll queries. */
class AnalyticsRecordQueries(
  val database: AppDatabase,
  private val driver: SqlDriver,
) : TransacterImpl(driver), AnalyticsDao {
  /**
   * A Query joins this list when it gets its first listener. The copy-on-write list lets queries
   * join or leave while a notification walks it.
   */
  val allQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Columns are read by position in table order, and UUID (column 0) must not be NULL or the !!
   * throws.
   */
  override fun getAll(): Query<AnalyticsRecord> = Query(-1705923131, allQueries, driver,
      "analyticsRecord.sq", "getAll", "SELECT * FROM analyticsRecord") { cursor: SqlCursor ->
    AnalyticsRecord(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
        cursor.getString(7))
  }

  override fun insert(record: AnalyticsRecord) {
    // Values bind by position because VALUES names no columns. A row that clashes on a unique key
    // is replaced, not rejected.
    driver.execute(-1705923130, """INSERT OR REPLACE INTO analyticsRecord VALUES (?, ?, ?, ?, ?, ?, ?, ?)""", 8) {
      bindString(1, record.UUID)
      bindString(2, record.rkey)
      bindString(3, record.appUserId)
      bindString(4, record.eventTimestamp)
      bindString(5, record.appVersion)
      bindString(6, record.phoneOs)
      bindString(7, record.phoneOsVersion)
      bindString(8, record.appLocale)
    }
    notifyQueries(-1705923130) { allQueries }
  }

  override fun deleteByUuid(uuid: String) {
    driver.execute(-1705923129, """DELETE FROM analyticsRecord WHERE UUID = ?""", 1) {
      bindString(1, uuid)
    }
    notifyQueries(-1705923129) { allQueries }
  }

  /**
   * Runs with no bound arguments; it still notifies the queries even when the table was already
   * empty.
   */
  override fun deleteAll() {
    driver.execute(-1705923128, """DELETE FROM analyticsRecord""", 0)
    notifyQueries(-1705923128) { allQueries }
  }
}
