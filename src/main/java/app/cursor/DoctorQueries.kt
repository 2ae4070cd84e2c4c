/*
 * Implements DoctorDao over a SqlDriver for the doctor table. Each read returns a SQLDelight Query
 * that runs its SELECT when executed. The Query maps every row by column position into a Doctor,
 * and the tags column goes through database.doctorAdapter.tagsAdapter. Each read registers in one
 * of the listener lists below. Writes run their statement at once and then call notifyQueries with
 * listener lists taken from database. TransacterImpl adds transaction support over the same
 * driver.
 */
package app.cursor

import app.clinical.Doctor
import app.clinical.DoctorDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class DoctorQueries(
    val database: AppDatabase,
    private val driver: SqlDriver,
) : TransacterImpl(driver), DoctorDao {
    /**
     * Listener list for queries built by getAll; CopyOnWriteArrayList lets a notification walk the
     * list while other threads add or remove listeners.
     */
    internal val getAllListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Listener list used by getAllActive, despite the different name.
     */
    internal val getAllNotDeletedListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Listener list for every GetByUuidQuery instance.
     */
    internal val tableListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    internal val viewListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Listener list for queries built by getUnsynced.
     */
    internal val getUnsyncedListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * The mapper reads 14 columns in table order. Columns 0 (uuid) and 2 (tags) are asserted with
     * !!, so a NULL in either throws NullPointerException when the row is mapped. Tags are stored
     * as a string and decoded by tagsAdapter, which is the same adapter that encodes them in
     * insert and update.
     */
    override fun getByUuid(uuid: String): Query<Doctor> = GetByUuidQuery(uuid) { cursor ->
      Doctor(
          uuid = cursor.getString(0)!!,
          ownerUuid = cursor.getString(1),
          tags = database.doctorAdapter.tagsAdapter.decode(cursor.getString(2)!!),
          name = cursor.getString(3),
          address = cursor.getString(4),
          type = cursor.getString(5),
          specialization = cursor.getString(6),
          phone = cursor.getString(7),
          email = cursor.getString(8),
          notes = cursor.getString(9),
          lastUpdateTimestamp = cursor.getLong(10),
          isSynced = cursor.getLong(11),
          isDeleted = cursor.getLong(12),
          isInCloud = cursor.getLong(13),
      )
    }

    /**
     * Returns every row with no ORDER BY, so row order is whatever SQLite yields. The leading
     * number is the statement identifier the driver may use to cache the prepared statement.
     */
    override fun getAll(): Query<Doctor> = Query(1_678_835_457, getAllListeners, driver, "doctor.sq",
        "getAll", "SELECT * FROM doctor") { cursor ->
      Doctor(
          uuid = cursor.getString(0)!!,
          ownerUuid = cursor.getString(1),
          tags = database.doctorAdapter.tagsAdapter.decode(cursor.getString(2)!!),
          name = cursor.getString(3),
          address = cursor.getString(4),
          type = cursor.getString(5),
          specialization = cursor.getString(6),
          phone = cursor.getString(7),
          email = cursor.getString(8),
          notes = cursor.getString(9),
          lastUpdateTimestamp = cursor.getLong(10),
          isSynced = cursor.getLong(11),
          isDeleted = cursor.getLong(12),
          isInCloud = cursor.getLong(13),
      )
    }

    /**
     * Keeps rows with isDeleted = 0, so a NULL isDeleted is excluded because NULL = 0 is not true.
     * Sorting by LOWER(name) ignores case, so "anna" comes before "Bob".
     */
    override fun getAllActive(): Query<Doctor> = Query(2_092_607_399, getAllNotDeletedListeners,
        driver, "doctor.sq", "getAllNotDeleted", "SELECT * FROM doctor WHERE isDeleted = 0 ORDER BY LOWER(name)")
        { cursor ->
      Doctor(
          uuid = cursor.getString(0)!!,
          ownerUuid = cursor.getString(1),
          tags = database.doctorAdapter.tagsAdapter.decode(cursor.getString(2)!!),
          name = cursor.getString(3),
          address = cursor.getString(4),
          type = cursor.getString(5),
          specialization = cursor.getString(6),
          phone = cursor.getString(7),
          email = cursor.getString(8),
          notes = cursor.getString(9),
          lastUpdateTimestamp = cursor.getLong(10),
          isSynced = cursor.getLong(11),
          isDeleted = cursor.getLong(12),
          isInCloud = cursor.getLong(13),
      )
    }

    /**
     * As in getAllActive, a row whose isSynced is NULL does not match isSynced = 0 and is left
     * out.
     */
    override fun getUnsynced(): Query<Doctor> = Query(1_704_835_827, getUnsyncedListeners, driver,
        "doctor.sq", "getUnsynced", "SELECT * FROM doctor WHERE isSynced = 0")
        { cursor ->
      Doctor(
          uuid = cursor.getString(0)!!,
          ownerUuid = cursor.getString(1),
          tags = database.doctorAdapter.tagsAdapter.decode(cursor.getString(2)!!),
          name = cursor.getString(3),
          address = cursor.getString(4),
          type = cursor.getString(5),
          specialization = cursor.getString(6),
          phone = cursor.getString(7),
          email = cursor.getString(8),
          notes = cursor.getString(9),
          lastUpdateTimestamp = cursor.getLong(10),
          isSynced = cursor.getLong(11),
          isDeleted = cursor.getLong(12),
          isInCloud = cursor.getLong(13),
      )
    }

    /**
     * INSERT OR REPLACE fills all 14 columns positionally. A row that conflicts on a unique or
     * primary key is replaced rather than causing an error.
     */
    override fun insert(doctor: Doctor) {
        driver.execute(2_089_356_639,
            """INSERT OR REPLACE INTO doctor VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 14)
        {
            bindString(1, doctor.uuid)
            bindString(2, doctor.ownerUuid)
            // Bind index i+1 must hold the column that the read mappers take from cursor index i;
            // here tags sit at bind 3 and cursor index 2.
            bindString(3,
                database.doctorAdapter.tagsAdapter.encode(doctor.tags))
            bindString(4, doctor.name)
            bindString(5, doctor.address)
            bindString(6, doctor.type)
            bindString(7, doctor.specialization)
            bindString(8, doctor.phone)
            bindString(9, doctor.email)
            bindString(10, doctor.notes)
            bindLong(11, doctor.lastUpdateTimestamp)
            bindLong(12, doctor.isSynced)
            bindLong(13, doctor.isDeleted)
            bindLong(14, doctor.isInCloud)
        }
        // Every doctor query has to re-run after a write
        notifyQueries(2_089_356_639) {
            database.bleLogDao.tableListeners + database.bleLogDao.viewListeners +
                database.bleLogDao.getAllListeners + database.bleLogDao.getUnsyncedListeners +
                database.bleLogDao.getAllNotDeletedListeners
        }
    }

    override fun deleteByUuid(uuid: String) {
        // Deletes rows whose UUID equals the argument; no match leaves the table unchanged. SQLite
        // column names are case-insensitive, so UUID names the same column the mappers read as
        // uuid.
        driver.execute(107_595_315, """DELETE FROM doctor WHERE UUID = ?""", 1) {
            bindString(1, uuid)
        }
        notifyQueries(107_595_315) {
            database.bleLogDao.tableListeners + database.bleLogDao.viewListeners +
                database.bleLogDao.getAllListeners + database.bleLogDao.getUnsyncedListeners +
                database.bleLogDao.getAllNotDeletedListeners
        }
    }

    override fun deleteAll() {
        // Zero parameters, so no binder block is passed and every row is removed.
        driver.execute(-1_346_833_504, """DELETE FROM doctor""", 0)
        notifyQueries(-1_346_833_504) {
            database.bleLogDao.tableListeners + database.bleLogDao.viewListeners +
                database.bleLogDao.getAllListeners + database.bleLogDao.getUnsyncedListeners +
                database.bleLogDao.getAllNotDeletedListeners
        }
    }

    /**
     * Runs the same statement as insert, so updating a doctor that does not exist inserts it. A
     * conflicting row is deleted and re-inserted rather than altered in place. It uses its own
     * identifier, so the driver caches it apart from insert.
     */
    override fun update(doctor: Doctor) {
        driver.execute(1_744_410_447,
            """INSERT OR REPLACE INTO doctor VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 14)
        {
            bindString(1, doctor.uuid)
            bindString(2, doctor.ownerUuid)
            bindString(3,
                database.doctorAdapter.tagsAdapter.encode(doctor.tags))
            bindString(4, doctor.name)
            bindString(5, doctor.address)
            bindString(6, doctor.type)
            bindString(7, doctor.specialization)
            bindString(8, doctor.phone)
            bindString(9, doctor.email)
            bindString(10, doctor.notes)
            bindLong(11, doctor.lastUpdateTimestamp)
            bindLong(12, doctor.isSynced)
            bindLong(13, doctor.isDeleted)
            bindLong(14, doctor.isInCloud)
        }
        notifyQueries(1_744_410_447) {
            database.bleLogDao.tableListeners + database.bleLogDao.viewListeners +
                database.bleLogDao.getAllListeners + database.bleLogDao.getUnsyncedListeners +
                database.bleLogDao.getAllNotDeletedListeners
        }
    }

    /**
     * Keeps uuid as a field so each re-execution after a notification binds the same argument.
     */
    private inner class GetByUuidQuery<out T : Any>(
        internal val uuid: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(tableListeners, mapper) {
        /**
         * Each call runs a fresh SELECT and hands the cursor to Query, which applies the mapper
         * passed to the constructor.
         */
        override fun execute(): SqlCursor = driver.executeQuery(-667_028_686,
            """SELECT * FROM doctor WHERE UUID = ?""", 1) {
            bindString(1, uuid)
        }

        override fun toString(): String = "doctor.sq:getByUUID"
    }
}
