/*
 * Implements ReminderDao over a SQLDelight driver. Reads go through ByColumnQuery, which keeps its
 * SQL and binder so the query runs again each time it is executed, and maps its rows through
 * reminder. Every write runs one statement and then notifies the queries in reminderQueries, so an
 * observed lookup re-reads after any change to the table.
 */
package app.cursor

import app.clinical.Reminder
import app.clinical.ReminderDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.concurrent.CopyOnWriteArrayList

/** Reads and writes reminder rows; every write re-runs the live reminder queries. */
class ReminderQueries(
  val database: AppDatabase,
  private val driver: SqlDriver,
) : TransacterImpl(driver), ReminderDao {
  val reminderQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Maps a row in table column order. Columns 2 to 4 are read as longs and the rest as strings,
   * and UUID (column 0) must not be NULL or the !! throws.
   */
  private fun reminder(cursor: SqlCursor) = Reminder(cursor.getString(0)!!, cursor.getString(1),
      cursor.getLong(2), cursor.getLong(3), cursor.getLong(4), cursor.getString(5),
      cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),
      cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13),
      cursor.getString(14))

  private inner class ByColumnQuery(
    private val sql: String,
    private val parameters: Int,
    private val binders: SqlPreparedStatement.() -> Unit,
  ) : Query<Reminder>(reminderQueries, ::reminder) {
    // Passes null as the statement identifier, so the driver prepares the SQL afresh on each
    // execute instead of caching it.
    override fun execute(): SqlCursor = driver.executeQuery(null, sql, parameters, binders)
  }

  override fun getAll(): Query<Reminder> = ByColumnQuery("SELECT * FROM reminder", 0) {}

  /**
   * Each lookup captures its argument in the binder, so a re-run after a change binds the same
   * value.
   */
  override fun getByTimelineUuid(timelineUuid: String): Query<Reminder> =
      ByColumnQuery("SELECT * FROM reminder WHERE timelineUUID = ?", 1) { bindString(1, timelineUuid) }

  override fun getByDoctorVisitUuid(doctorVisitUuid: String): Query<Reminder> =
      ByColumnQuery("SELECT * FROM reminder WHERE doctorVisitUUID = ?", 1) { bindString(1, doctorVisitUuid) }

  override fun getByMedicationKey(medicationKey: String): Query<Reminder> =
      ByColumnQuery("SELECT * FROM reminder WHERE medicationKey = ?", 1) { bindString(1, medicationKey) }

  override fun getByUuid(uuid: String): Query<Reminder> =
      ByColumnQuery("SELECT * FROM reminder WHERE UUID = ?", 1) { bindString(1, uuid) }

  /**
   * Insert and update run the same INSERT OR REPLACE. Updating a uuid that is absent inserts it,
   * and inserting a row that clashes on a unique key replaces the old row.
   */
  override fun insert(reminder: Reminder) = write("INSERT OR REPLACE", reminder)

  override fun update(reminder: Reminder) = write("INSERT OR REPLACE", reminder)

  private fun write(verb: String, reminder: Reminder) {
    driver.execute(null, "$verb INTO reminder VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 15) {
      bindString(1, reminder.uuid)
      bindString(2, reminder.timelineUuid)
      bindLong(3, reminder.userCreatedTimestamp)
      bindLong(4, reminder.creationTimestamp)
      bindLong(5, reminder.lastUpdateTimestamp)
      bindString(6, reminder.type)
      bindString(7, reminder.repeatType)
      bindString(8, reminder.repeatEndType)
      bindString(9, reminder.doctorVisitUuid)
      bindString(10, reminder.medicationKey)
      bindString(11, reminder.medicationName)
      bindString(12, reminder.medicationDose)
      bindString(13, reminder.medicationUnitKey)
      bindString(14, reminder.medicationUnitName)
      bindString(15, reminder.doctorVisitRemindType)
    }
    notifyQueries(-1220548801) { reminderQueries }
  }

  override fun deleteByUuid(uuid: String) {
    driver.execute(null, "DELETE FROM reminder WHERE UUID = ?", 1) { bindString(1, uuid) }
    notifyQueries(-1220548802) { reminderQueries }
  }

  /**
   * createArguments gives one mark per uuid. For three uuids the SQL reads IN (?, ?, ?), and the
   * uuids bind at positions 1 to 3 in the collection's iteration order.
   */
  override fun deleteByUuids(uuids: Collection<String>) {
    val marks = createArguments(uuids.size)
    driver.execute(null, "DELETE FROM reminder WHERE UUID IN $marks", uuids.size) {
      uuids.forEachIndexed { index, uuid -> bindString(index + 1, uuid) }
    }
    notifyQueries(-1220548803) { reminderQueries }
  }

  override fun deleteAll() {
    driver.execute(null, "DELETE FROM reminder", 0)
    notifyQueries(-1220548804) { reminderQueries }
  }
}
