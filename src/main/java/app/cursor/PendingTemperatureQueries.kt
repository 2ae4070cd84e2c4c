/*
 * Reads and writes the pendingTemperatureReading table through a SqlDriver, implementing
 * PendingTemperatureReadingDao. Each read returns a SQLDelight Query whose cursor lambda turns the
 * 13 columns, in table order, into a PendingTemperatureReading or a caller-chosen type. Each kind
 * of query registers in one of four listener lists. Every write runs one statement on the driver
 * and then calls notifyQueries with all four lists, so any observed query re-runs after any
 * change. Only deleteAll, deleteByOrigin and removeByUuid remove rows; the other removal methods
 * set flags such as isDeletedFromDevice, toBeDeletedWhenDeletedFromDevice or isDeleted.
 */
package app.cursor

import app.clinical.PendingTemperatureReading
import app.clinical.PendingTemperatureReadingDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * database is used only to reach the listener lists handed to notifyQueries; driver runs every
 * statement and also backs the TransacterImpl transaction support.
 */
class PendingTemperatureQueries(
  val database: AppDatabase,
  val driver: SqlDriver,
) : TransacterImpl(driver), PendingTemperatureReadingDao {
  /**
   * Holds getAll queries. Like the other three lists it is a CopyOnWriteArrayList, so queries can
   * be added or removed while a notification is iterating over it.
   */
  val allListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds ByUuidQuery instances created by findBySerial.
   */
  val readingListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds the count query built by findRowIds.
   */
  val unsyncedCountListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds UnsyncedBySerialQuery instances created by findByUserUuid.
   */
  val unsyncedBySerialListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Counts rows with isSynced = 0, counting only non-null UUID values, and yields a single Long;
   * for example, three unsynced rows give 3.
   */
  override fun findRowIds(): Query<Long> = run {
      val count = unsyncedCountListeners
        Query(
            -2011157599,
            count,
            driver,
            "pendingTemperatureReadings.sq",
            "getUnsyncedCount",
            "SELECT COUNT(UUID) FROM pendingTemperatureReading WHERE isSynced = 0",
            CountMapper
        )
    }

  /**
   * ReadingMapper builds the reading from the 13 columns by position.
   */
  override fun getAll(): Query<PendingTemperatureReading> = getAll(ReadingMapper)

  /**
   * Returns every row, including soft-deleted and synced ones, newest measurementTimestamp first;
   * SQLite sorts NULL lowest, so rows without a timestamp come last. Indexes 0–12 follow the order
   * that SELECT * returns and that insert binds, so reordering the table's columns would shift
   * every mapper. Column 0 is asserted with !!, so a row with a NULL UUID throws.
   */
  fun <T : Any> getAll(mapper: (
    UUID: String,
    value: Double?,
    unit: String?,
    deviceOfOriginSerial: String?,
    measurementTimestamp: Long?,
    measurementDurationSeconds: Long?,
    isDeleted: Long?,
    isInCloud: Long?,
    isSynced: Long?,
    ageSmarRange: String?,
    parsedError: String?,
    isDeletedFromDevice: Long?,
    toBeDeletedWhenDeletedFromDevice: Long?,
  ) -> T): Query<T> = run {
      val readings = allListeners
        Query(
            -354998522,
            readings, driver, "pendingTemperatureReadings.sq", "getAll",
            "SELECT * FROM pendingTemperatureReading ORDER BY measurementTimestamp DESC"
        ) { cursor ->
            mapper(
                cursor.getString(0)!!,
                cursor.getDouble(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getLong(4),
                cursor.getLong(5),
                cursor.getLong(6),
                cursor.getLong(7),
                cursor.getLong(8),
                cursor.getString(9),
                cursor.getString(10),
                cursor.getLong(11),
                cursor.getLong(12)
            )
        }
    }

  /**
   * Returns only rows with isSynced = 0 whose deviceOfOriginSerial equals the argument, mapped by
   * named arguments; the value column lands in value_.
   */
  override fun findByUserUuid(deviceOfOriginSerial: String): Query<PendingTemperatureReading> =
      findByUserUuid(deviceOfOriginSerial) { UUID, value_, unit, deviceOfOriginSerial_, measurementTimestamp, measurementDurationSeconds, isDeleted, isInCloud, isSynced, ageSmarRange, parsedError, isDeletedFromDevice, toBeDeletedWhenDeletedFromDevice ->
    app.clinical.PendingTemperatureReading(
      UUID = UUID,
      value_ = value_,
      unit = unit,
      deviceOfOriginSerial = deviceOfOriginSerial_,
      measurementTimestamp = measurementTimestamp,
      measurementDurationSeconds = measurementDurationSeconds,
      isDeleted = isDeleted,
      isInCloud = isInCloud,
      isSynced = isSynced,
      ageSmarRange = ageSmarRange,
      parsedError = parsedError,
      isDeletedFromDevice = isDeletedFromDevice,
      toBeDeletedWhenDeletedFromDevice = toBeDeletedWhenDeletedFromDevice
          )
  }

  /**
   * Builds an UnsyncedBySerialQuery, which creates its SQL on each execute, so a null serial
   * matches rows whose serial is NULL.
   */
  fun <T : Any> findByUserUuid(deviceOfOriginSerial: String?, mapper: (
    UUID: String,
    value: Double?,
    unit: String?,
    deviceOfOriginSerial: String?,
    measurementTimestamp: Long?,
    measurementDurationSeconds: Long?,
    isDeleted: Long?,
    isInCloud: Long?,
    isSynced: Long?,
    ageSmarRange: String?,
    parsedError: String?,
    isDeletedFromDevice: Long?,
    toBeDeletedWhenDeletedFromDevice: Long?,
  ) -> T): Query<T> = UnsyncedBySerialQuery(deviceOfOriginSerial) { cursor ->
      mapper(
          cursor.getString(0)!!, cursor.getDouble(1), cursor.getString(2), cursor.getString(3),
          cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7),
          cursor.getLong(8), cursor.getString(9), cursor.getString(10), cursor.getLong(11),
          cursor.getLong(12)
      )
    }

  /**
   * Matches the argument against the UUID column and maps each hit by named arguments.
   */
  override fun findBySerial(UUID: String): Query<PendingTemperatureReading> =
      findBySerial(UUID) { UUID_, value, unit, deviceOfOriginSerial, measurementTimestamp, measurementDurationSeconds, isDeleted, isInCloud, isSynced, ageSmarRange, parsedError, isDeletedFromDevice, toBeDeletedWhenDeletedFromDevice ->
    app.clinical.PendingTemperatureReading(
      UUID = UUID_,
      value_ = value,
      unit = unit,
      deviceOfOriginSerial = deviceOfOriginSerial,
      measurementTimestamp = measurementTimestamp,
      measurementDurationSeconds = measurementDurationSeconds,
      isDeleted = isDeleted,
      isInCloud = isInCloud,
      isSynced = isSynced,
      ageSmarRange = ageSmarRange,
      parsedError = parsedError,
      isDeletedFromDevice = isDeletedFromDevice,
      toBeDeletedWhenDeletedFromDevice = toBeDeletedWhenDeletedFromDevice
          )
  }

  /**
   * Wraps ByUuidQuery, which registers in readingListeners.
   */
  fun <T : Any> findBySerial(UUID: String?, mapper: (
    UUID: String,
    value: Double?,
    unit: String?,
    deviceOfOriginSerial: String?,
    measurementTimestamp: Long?,
    measurementDurationSeconds: Long?,
    isDeleted: Long?,
    isInCloud: Long?,
    isSynced: Long?,
    ageSmarRange: String?,
    parsedError: String?,
    isDeletedFromDevice: Long?,
    toBeDeletedWhenDeletedFromDevice: Long?,
  ) -> T): Query<T> = ByUuidQuery(UUID) { cursor ->
      mapper(
          cursor.getString(0)!!, cursor.getDouble(1), cursor.getString(2), cursor.getString(3),
          cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7),
          cursor.getLong(8), cursor.getString(9), cursor.getString(10), cursor.getLong(11),
          cursor.getLong(12)
      )
    }

  /**
   * Binds the 13 fields in table column order. The VALUES list names no columns, so this order
   * must match the table. Plain INSERT does not replace a conflicting row, unlike update.
   */
  override fun insert(t: PendingTemperatureReading) {
      driver.execute(
          -289423532,
          """INSERT INTO pendingTemperatureReading VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
          13
      ) {
          bindString(1, t.UUID)
          bindDouble(2, t.value_)
          bindString(3, t.unit)
          bindString(4, t.deviceOfOriginSerial)
          bindLong(5, t.measurementTimestamp)
          bindLong(6, t.measurementDurationSeconds)
          bindLong(7, t.isDeleted)
          bindLong(8, t.isInCloud)
          bindLong(9, t.isSynced)
          bindString(10, t.ageSmarRange)
          bindString(11, t.parsedError)
          bindLong(12, t.isDeletedFromDevice)
          bindLong(13, t.toBeDeletedWhenDeletedFromDevice)
      }
    // All four lists are notified because a new row can change the count, the full list, the
    // per-serial result and the per-UUID result.
    notifyQueries(-289423532) { database.pendingTemperatureQueries.unsyncedCountListeners +
        database.pendingTemperatureQueries.readingListeners +
        database.pendingTemperatureQueries.unsyncedBySerialListeners +
        database.pendingTemperatureQueries.allListeners }
  }

  /**
   * Removes every row outright, unsynced ones included, instead of flagging them.
   */
  override fun deleteAll() {
      driver.execute(2103710075, """DELETE FROM pendingTemperatureReading""", 0)
    notifyQueries(2103710075) { database.pendingTemperatureQueries.unsyncedCountListeners +
        database.pendingTemperatureQueries.readingListeners +
        database.pendingTemperatureQueries.unsyncedBySerialListeners +
        database.pendingTemperatureQueries.allListeners }
  }

    /**
     * Deletes all rows from one device serial. Because it compares with =, rows whose serial is
     * NULL never match and stay.
     */
    override fun deleteByOrigin(deviceSerial: String) {
        driver.execute(null, """DELETE FROM pendingTemperatureReading WHERE deviceOfOriginSerial = ?""", 1) {
            bindString(1, deviceSerial)
        }
        notifyQueries(-495905161) { database.pendingTemperatureQueries.unsyncedCountListeners +
            database.pendingTemperatureQueries.readingListeners +
            database.pendingTemperatureQueries.unsyncedBySerialListeners +
            database.pendingTemperatureQueries.allListeners }
    }

    /**
     * Deletes by UUID. A null uuid binds NULL, and since UUID = NULL is never true in SQL, nothing
     * is deleted.
     */
    override fun removeByUuid(uuid: String?) {
        driver.execute(
            identifier = -495905160,
            sql = """DELETE FROM pendingTemperatureReading WHERE UUID = ?""",
            parameters = 1,
            binders = {
                bindString(1, uuid)
            }
        )
        notifyQueries(-495905160) { database.pendingTemperatureQueries.unsyncedCountListeners +
            database.pendingTemperatureQueries.readingListeners +
            database.pendingTemperatureQueries.unsyncedBySerialListeners +
            database.pendingTemperatureQueries.allListeners }
    }

  /**
   * Flags the listed UUIDs as deleted from the device and unsynced instead of removing them.
   * createArguments yields one placeholder per element; for example, three UUIDs give (?, ?, ?),
   * bound at indexes 1 to 3.
   */
  override fun deleteAllByUuids(uuids: Collection<String>) {
      val uuidsArguments = createArguments(count = uuids.size)
      driver.execute(
          null,
          """UPDATE pendingTemperatureReading SET isDeletedFromDevice = 1, isSynced = 0 WHERE UUID IN $uuidsArguments""",
          uuids.size
      ) {
          // Bind indexes are 1-based, hence index + 1.
          uuids.forEachIndexed { index, uuids ->
              bindString(index + 1, uuids)
          }
      }
    notifyQueries(1573719605) { database.pendingTemperatureQueries.unsyncedCountListeners +
        database.pendingTemperatureQueries.readingListeners +
        database.pendingTemperatureQueries.unsyncedBySerialListeners +
        database.pendingTemperatureQueries.allListeners }
  }

  /**
   * Flags each row of the given serial that is not yet flagged and whose measurementTimestamp is
   * strictly earlier than timestamp, and marks it unsynced. For example, timestamp 1000 flags a
   * row at 999 but not one at 1000. A null timestamp binds NULL, so the comparison is never true
   * and nothing changes. Rows with a NULL measurementTimestamp are never flagged.
   */
  override fun updateTimestamp(deviceOfOriginSerial: String, timestamp: Long?) { 
      driver.execute(
          null, """UPDATE pendingTemperatureReading SET isDeletedFromDevice = 1, isSynced = 0 WHERE isDeletedFromDevice = 0 AND deviceOfOriginSerial ${ if (deviceOfOriginSerial == null) "IS" else "=" } ? AND measurementTimestamp < ?""", 2) {
        bindString(1, deviceOfOriginSerial)
        bindLong(2, timestamp)
      }
      notifyQueries(1197940532) { database.pendingTemperatureQueries.unsyncedCountListeners +
          database.pendingTemperatureQueries.readingListeners +
          database.pendingTemperatureQueries.unsyncedBySerialListeners +
          database.pendingTemperatureQueries.allListeners }
  }

    /**
     * Selects the row by UUID and sets toBeDeletedWhenDeletedFromDevice = 1 and isSynced = 0. The
     * row stays until clear finds both device flags set.
     */
    override fun deleteBySerial(UUID: String) {
        driver.execute(
            identifier = -553822612,
            sql = """UPDATE pendingTemperatureReading SET toBeDeletedWhenDeletedFromDevice = 1, isSynced = 0 WHERE UUID = ?""",
            parameters = 1,
            binders = {
                bindString(1, UUID)
            }
        )
        notifyQueries(-553822612) { database.pendingTemperatureQueries.unsyncedCountListeners +
            database.pendingTemperatureQueries.readingListeners +
            database.pendingTemperatureQueries.unsyncedBySerialListeners +
            database.pendingTemperatureQueries.allListeners }
    }

    /**
     * Only rows with both isDeletedFromDevice and toBeDeletedWhenDeletedFromDevice at 1 and
     * isDeleted at 0 get isDeleted = 1 and isSynced = 0. For example, a row flagged by
     * deleteAllByUuids alone stays unchanged; once deleteBySerial also flags it, clear marks it
     * deleted. The isDeleted = 0 test keeps rows that are already deleted from being marked
     * unsynced again.
     */
    override fun clear() {
        driver.execute(
            identifier = 64114958,
            sql = """UPDATE pendingTemperatureReading SET isDeleted = 1, isSynced = 0 WHERE isDeletedFromDevice = 1 AND toBeDeletedWhenDeletedFromDevice = 1 AND isDeleted = 0""",
            parameters = 0
        )
        notifyQueries(64114958) { database.pendingTemperatureQueries.unsyncedCountListeners +
            database.pendingTemperatureQueries.readingListeners +
            database.pendingTemperatureQueries.unsyncedBySerialListeners +
            database.pendingTemperatureQueries.allListeners }
    }

    /**
     * Sets isDeleted = 1 but, unlike deleteByUserUuid, leaves isSynced as it was.
     */
    override fun deleteByUuid(uuid: String) {
        driver.execute(
            identifier = -1569106544,
            sql = """UPDATE pendingTemperatureReading SET isDeleted = 1 WHERE UUID = ?""",
            parameters = 1,
            binders = {
                bindString(1, uuid)
            }
        )
        notifyQueries(-1569106544) { database.pendingTemperatureQueries.unsyncedCountListeners +
            database.pendingTemperatureQueries.readingListeners +
            database.pendingTemperatureQueries.unsyncedBySerialListeners +
            database.pendingTemperatureQueries.allListeners }
    }

    /**
     * Uses the same UUID match as deleteByUuid, but also resets isSynced to 0, so the row is
     * counted as unsynced again.
     */
    override fun deleteByUserUuid(UUID: String) {
        driver.execute(
            identifier = -1618278567,
            sql = """UPDATE pendingTemperatureReading SET isDeleted = 1, isSynced = 0 WHERE UUID = ?""",
            parameters = 1,
            binders = {
                bindString(1, UUID)
            }
        )
        notifyQueries(-1618278567) { database.pendingTemperatureQueries.unsyncedCountListeners +
            database.pendingTemperatureQueries.readingListeners +
            database.pendingTemperatureQueries.unsyncedBySerialListeners +
            database.pendingTemperatureQueries.allListeners }
    }

    /**
     * With INSERT OR REPLACE, SQLite deletes any row that conflicts on a unique or primary key and
     * inserts this one. It therefore also inserts when no such row exists, and all 13 columns are
     * overwritten with none kept from the old row.
     */
    override fun update(pendingTemperatureReading: PendingTemperatureReading) {
          driver.execute(
              identifier = 55522660,
              sql = """INSERT OR REPLACE INTO pendingTemperatureReading VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
              parameters = 13,
              binders = {
                  bindString(1, pendingTemperatureReading.UUID)
                  bindDouble(2, pendingTemperatureReading.value_)
                  bindString(3, pendingTemperatureReading.unit)
                  bindString(4, pendingTemperatureReading.deviceOfOriginSerial)
                  bindLong(5, pendingTemperatureReading.measurementTimestamp)
                  bindLong(6, pendingTemperatureReading.measurementDurationSeconds)
                  bindLong(7, pendingTemperatureReading.isDeleted)
                  bindLong(8, pendingTemperatureReading.isInCloud)
                  bindLong(9, pendingTemperatureReading.isSynced)
                  bindString(10, pendingTemperatureReading.ageSmarRange)
                  bindString(11, pendingTemperatureReading.parsedError)
                  bindLong(12, pendingTemperatureReading.isDeletedFromDevice)
                  bindLong(13, pendingTemperatureReading.toBeDeletedWhenDeletedFromDevice)
              }
          )
          notifyQueries(55522660) { database.pendingTemperatureQueries.unsyncedCountListeners +
              database.pendingTemperatureQueries.readingListeners +
              database.pendingTemperatureQueries.unsyncedBySerialListeners +
              database.pendingTemperatureQueries.allListeners }
      }

    /**
     * Registers with unsyncedBySerialListeners, so every mutation in this class re-runs it.
     */
    private inner class UnsyncedBySerialQuery<out T : Any>(
    public val deviceOfOriginSerial: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(unsyncedBySerialListeners, mapper) {
    /**
     * A null serial uses IS because = NULL never matches in SQL; with IS, a null argument finds
     * rows whose serial is NULL. The statement text is rebuilt on each execute.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM pendingTemperatureReading WHERE isSynced = 0 AND deviceOfOriginSerial ${ if (deviceOfOriginSerial == null) "IS" else "=" } ?""", 1) {
        bindString(1, deviceOfOriginSerial)
      }

    override fun toString(): String = "pendingTemperatureReadings.sq:getUnsyncedReadingsByDeviceSerialNumber"
  }

  /**
   * A null uuid binds NULL and returns no rows, because = never matches NULL.
   */
  private inner class ByUuidQuery<out T : Any>(
    public val uuid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(readingListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1511420627, """SELECT * FROM pendingTemperatureReading WHERE UUID = ?""", 1) {
        bindString(1, uuid)
      }

    override fun toString(): String = "pendingTemperatureReadings.sq:getByUuid"
  }

  private companion object {
    /**
     * The !! holds because COUNT always returns exactly one non-null value, even for an empty
     * table.
     */
    val CountMapper: (SqlCursor) -> Long  = { cursor ->
          cursor.getLong(0)!!
        }

    /**
     * Passes the 13 values by position, so their order must match the parameter order of the
     * PendingTemperatureReading constructor, unlike the named-argument lambdas in findByUserUuid
     * and findBySerial.
     */
    val ReadingMapper: (
    UUID: String,
    value: Double?,
    unit: String?,
    deviceOfOriginSerial: String?,
    measurementTimestamp: Long?,
    measurementDurationSeconds: Long?,
    isDeleted: Long?,
    isInCloud: Long?,
    isSynced: Long?,
    ageSmarRange: String?,
    parsedError: String?,
    isDeletedFromDevice: Long?,
    toBeDeletedWhenDeletedFromDevice: Long?,
  ) -> PendingTemperatureReading  = {
      uuid: String,
      value: Double?,
      unit: String?,
      deviceOfOriginSerial: String?,
      measurementTimestamp: Long?,
      measurementDurationSeconds: Long?,
      isDeleted: Long?,
      isInCloud: Long?,
      isSynced: Long?,
      ageSmarRange: String?,
      parsedError: String?,
      isDeletedFromDevice: Long?,
      toBeDeletedWhenDeletedFromDevice: Long?
            ->
        app.clinical.PendingTemperatureReading(
      uuid,
      value,
      unit,
      deviceOfOriginSerial,
      measurementTimestamp,
      measurementDurationSeconds,
      isDeleted,
      isInCloud,
      isSynced,
      ageSmarRange,
      parsedError,
      isDeletedFromDevice,
      toBeDeletedWhenDeletedFromDevice
        )
    }
  }
}
