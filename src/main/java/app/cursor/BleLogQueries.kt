/*
 * Runs the bleLog table's SQL through a SqlDriver: writes replace rows by UUID, a delete empties
 * the table, and one read returns the newest unsynced log before a cutoff. After each write,
 * notifyQueries is handed the four listener lists found on database.analyticsRecordDao, so queries
 * registered there are told the data changed. The read builds a Query that turns rows into BleLog
 * by passing BleLog's constructor to BleLogCursorMapper.
 */
package app.cursor

import app.clinical.BleLog
import app.clinical.BleLogDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

public class BleLogQueries(
  public val database: AppDatabase,
  private val driver: SqlDriver,
) : TransacterImpl(driver), BleLogDao {
  /**
   * Each list collects Query objects to notify after writes; copy-on-write lets notification
   * iterate while queries add or remove themselves.
   */
  public val logEntryListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  public val allLogListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  public val byDeviceListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  public val unsyncedLogListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Returns a Query registered on unsyncedLogListeners; no SQL runs until that Query is executed.
   */
  override fun getByCreationTimestamp(creationTimestamp: Long?): Query<BleLog> = LastUnsyncedLogQuery(creationTimestamp, BleLogCursorMapper(::BleLog))

  override fun update(log: BleLog) {
    // Replaces the row with the same UUID.
    driver.execute(-1330479719, """INSERT OR REPLACE INTO bleLog VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 10) {
          bindString(1, log.UUID)
          bindString(2, log.sessionUUID)
          bindLong(3, log.creationTimestamp)
          bindLong(4, log.isSynced)
          bindLong(5, log.isError)
          bindString(6, log.logMessage)
          bindString(7, log.deviceModel)
          bindString(8, log.deviceBrand)
          bindString(9, log.deviceOsVersion)
          bindString(10, log.deviceHardwareInfo)
        }
    // Gets the same integer as the execute call. The lambda builds the combined list only when
    // notification actually happens, which inside a transaction is deferred to its end.
    notifyQueries(-1330479719, {database.analyticsRecordDao.unsyncedLogListeners +
        database.analyticsRecordDao.logEntryListeners +
        database.analyticsRecordDao.allLogListeners +
        database.analyticsRecordDao.byDeviceListeners})
  }

  override fun clearAll() {
    driver.execute(1957687574, """DELETE FROM bleLog""", 0)
    notifyQueries(1957687574, {database.analyticsRecordDao.unsyncedLogListeners +
        database.analyticsRecordDao.logEntryListeners +
        database.analyticsRecordDao.allLogListeners +
        database.analyticsRecordDao.byDeviceListeners})
  }

  /**
   * Also uses INSERT OR REPLACE, so inserting an existing UUID overwrites that row instead of
   * failing.
   */
  override fun insert(log: BleLog) {
    driver.execute(-985533527, """INSERT OR REPLACE INTO bleLog VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 10) {
          bindString(1, log.UUID)
          bindString(2, log.sessionUUID)
          bindLong(3, log.creationTimestamp)
          bindLong(4, log.isSynced)
          bindLong(5, log.isError)
          bindString(6, log.logMessage)
          bindString(7, log.deviceModel)
          bindString(8, log.deviceBrand)
          bindString(9, log.deviceOsVersion)
          bindString(10, log.deviceHardwareInfo)
        }
    notifyQueries(-985533527, {database.analyticsRecordDao.unsyncedLogListeners +
        database.analyticsRecordDao.logEntryListeners +
        database.analyticsRecordDao.allLogListeners +
        database.analyticsRecordDao.byDeviceListeners})
  }

  private inner class LastUnsyncedLogQuery<out T : Any>(
    public val cutoffTimestamp: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(unsyncedLogListeners, mapper) {
    /**
     * Picks the unsynced row with the largest creationTimestamp strictly below the cutoff: with
     * unsynced rows at 100, 200 and 300 and a cutoff of 300, it returns 200. A null cutoff binds
     * NULL, which matches no row, so the result is empty.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1950582235, """SELECT * FROM bleLog WHERE isSynced = 0 AND creationTimestamp < ? ORDER BY creationTimestamp DESC LIMIT 1""", 1) {
      bindLong(1, cutoffTimestamp)
    }

    override fun toString(): String = "bleLog.sq:getLastUnsyncedLog"
  }
}
