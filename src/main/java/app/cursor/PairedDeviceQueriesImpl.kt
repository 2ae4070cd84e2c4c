/*
 * Serves as the SQLDelight-backed store for the pairedDevice table: a full scan and three filtered
 * lookups return lazy Query objects, and four write methods change rows through the driver. Every
 * read maps the 26 columns of SELECT * by position into PairedDevice, so the table's column order,
 * the cursor indices and the constructor's argument order must all agree. Each query family
 * registers in its own listener list, and every write hands all four lists to notifyQueries. Any
 * change therefore re-notifies every live query on this table, deferred until commit when it runs
 * inside a transaction.
 */
package app.cursor

import app.clinical.PairedDeviceDao
import com.squareup.sqldelight.Query
import app.clinical.PairedDevice
import java.util.concurrent.CopyOnWriteArrayList

/**
 * TransacterImpl supplies transaction handling and notifyQueries, while the DAO interface fixes
 * the public method set. The database reference is used only to reach the listener lists through
 * database.pairedDeviceQueries when a write notifies.
 */
public class PairedDeviceQueriesImpl(
  private val database: AppDatabase,
  public val driver: com.squareup.sqldelight.db.SqlDriver,
) : com.squareup.sqldelight.TransacterImpl(driver), PairedDeviceDao {
  /**
   * Queries from getAll add themselves here while they have listeners. CopyOnWriteArrayList lets a
   * write iterate the list while another thread adds or removes a query without a
   * ConcurrentModificationException.
   */
  internal val getAllListeners: MutableList<com.squareup.sqldelight.Query<*>> = CopyOnWriteArrayList()

  /**
   * Registration list for GetByUuidQuery instances. The write methods reach it through
   * database.pairedDeviceQueries, not through this.
   */
  internal val getByUuidListeners: MutableList<com.squareup.sqldelight.Query<*>> = CopyOnWriteArrayList()

  /**
   * Registration list for GetByDeviceIdQuery instances.
   */
  internal val getByDeviceIdListeners: MutableList<com.squareup.sqldelight.Query<*>> = CopyOnWriteArrayList()

  /**
   * Registration list for GetByMacAddressQuery instances.
   */
  internal val getByMacAddressListeners: MutableList<com.squareup.sqldelight.Query<*>> = CopyOnWriteArrayList()

  /**
   * Nothing touches the database here; rows are read only when the caller executes the returned
   * Query, and re-reading after a notification goes through the same mapper.
   */
  public override fun getAll(): com.squareup.sqldelight.Query<PairedDevice> {
    // The lambda's parameter order is the table's column order, so a schema change that inserts or
    // reorders a column must be mirrored here and in the index list below.
    val mapper = { UUID: String,
      macAddress: String?,
      serialNumber: String?,
      name: String?,
      lastBatteryLevelPercent: Long?,
      lastBatteryLevelTimestamp: Long?,
      pairedTimestamp: Long?,
      lastSeenBleTimestamp: Long?,
      lastSeenWifiTimestamp: Long?,
      lastSyncTimestamp: Long?,
      firmwareVersion: String?,
      model: String?,
      isReportedToTheCloud: Long?,
      challengeKey: String?,
      encryptionKey: String?,
      deviceId: String?,
      pendingUpdateVersion: String?,
      pendingUpdateChecksum: String?,
      pendingUpdateLocalFileName: String?,
      pendingUpdateFailureCount: Long?,
      pendingJobId: String?,
      lastMqttActivityTimestamp: Long?,
      timelineVersion: Long?,
      deviceSku: String?,
      hardwareVersion: String?,
      isInODAMode: Long? ->
      PairedDevice(
        UUID,
        macAddress,
        serialNumber,
        name,
        lastBatteryLevelPercent,
        lastBatteryLevelTimestamp,
        pairedTimestamp,
        lastSeenBleTimestamp,
        lastSeenWifiTimestamp,
        lastSyncTimestamp,
        firmwareVersion,
        model,
        isReportedToTheCloud,
        challengeKey,
        encryptionKey,
        deviceId,
        pendingUpdateVersion,
        pendingUpdateChecksum,
        pendingUpdateLocalFileName,
        pendingUpdateFailureCount,
        pendingJobId,
        lastMqttActivityTimestamp,
        timelineVersion,
        deviceSku,
        hardwareVersion,
        isInODAMode
      )
    }
    // The fixed identifier lets the driver cache the prepared SELECT across executions, and the
    // file name and label identify the query in its string form. Column 0 is read with !!, so a
    // row whose first column is NULL throws a NullPointerException during mapping. Indices 4 to 9,
    // 12, 19, 21, 22 and 25 are read as longs and the rest as strings, matching the lambda's types
    // one for one.
    return Query(432118737, getAllListeners, driver, "pairedDevice.sq", "getAll", "SELECT * FROM pairedDevice") { cursor ->
      mapper(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getLong(6),
        cursor.getLong(7),
        cursor.getLong(8),
        cursor.getLong(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getLong(12),
        cursor.getString(13),
        cursor.getString(14),
        cursor.getString(15),
        cursor.getString(16),
        cursor.getString(17),
        cursor.getString(18),
        cursor.getLong(19),
        cursor.getString(20),
        cursor.getLong(21),
        cursor.getLong(22),
        cursor.getString(23),
        cursor.getString(24),
        cursor.getLong(25)
      )
    }
  }

  /**
   * Looks up rows whose UUID column equals the argument, through GetByUuidQuery so the query joins
   * the UUID listener list.
   */
  public override fun findByUserUuid(uuid: String): com.squareup.sqldelight.Query<PairedDevice> {
    // The first parameter is named UUID_, distinct from the method's uuid argument, so the column
    // value and the search key cannot be confused inside the lambda.
    val mapper = { UUID_: String,
      macAddress: String?,
      serialNumber: String?,
      name: String?,
      lastBatteryLevelPercent: Long?,
      lastBatteryLevelTimestamp: Long?,
      pairedTimestamp: Long?,
      lastSeenBleTimestamp: Long?,
      lastSeenWifiTimestamp: Long?,
      lastSyncTimestamp: Long?,
      firmwareVersion: String?,
      model: String?,
      isReportedToTheCloud: Long?,
      challengeKey: String?,
      encryptionKey: String?,
      deviceId: String?,
      pendingUpdateVersion: String?,
      pendingUpdateChecksum: String?,
      pendingUpdateLocalFileName: String?,
      pendingUpdateFailureCount: Long?,
      pendingJobId: String?,
      lastMqttActivityTimestamp: Long?,
      timelineVersion: Long?,
      deviceSku: String?,
      hardwareVersion: String?,
      isInODAMode: Long? ->
      PairedDevice(
        UUID_,
        macAddress,
        serialNumber,
        name,
        lastBatteryLevelPercent,
        lastBatteryLevelTimestamp,
        pairedTimestamp,
        lastSeenBleTimestamp,
        lastSeenWifiTimestamp,
        lastSyncTimestamp,
        firmwareVersion,
        model,
        isReportedToTheCloud,
        challengeKey,
        encryptionKey,
        deviceId,
        pendingUpdateVersion,
        pendingUpdateChecksum,
        pendingUpdateLocalFileName,
        pendingUpdateFailureCount,
        pendingJobId,
        lastMqttActivityTimestamp,
        timelineVersion,
        deviceSku,
        hardwareVersion,
        isInODAMode
      )
    }
    // Same positional mapping as getAll: 26 columns, column 0 required.
    return GetByUuidQuery(uuid) { cursor ->
      mapper(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getLong(6),
        cursor.getLong(7),
        cursor.getLong(8),
        cursor.getLong(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getLong(12),
        cursor.getString(13),
        cursor.getString(14),
        cursor.getString(15),
        cursor.getString(16),
        cursor.getString(17),
        cursor.getString(18),
        cursor.getLong(19),
        cursor.getString(20),
        cursor.getLong(21),
        cursor.getLong(22),
        cursor.getString(23),
        cursor.getString(24),
        cursor.getLong(25)
      )
    }
  }

  /**
   * The argument is non-null, so GetByDeviceIdQuery always builds the "=" form of its WHERE clause
   * from this caller.
   */
  public override fun findBySession(deviceId: String): com.squareup.sqldelight.Query<PairedDevice> {
    // The lambda's deviceId parameter shadows the method argument, so PairedDevice receives the
    // column value read from the row, not the search key.
    val mapper = { UUID: String,
      macAddress: String?,
      serialNumber: String?,
      name: String?,
      lastBatteryLevelPercent: Long?,
      lastBatteryLevelTimestamp: Long?,
      pairedTimestamp: Long?,
      lastSeenBleTimestamp: Long?,
      lastSeenWifiTimestamp: Long?,
      lastSyncTimestamp: Long?,
      firmwareVersion: String?,
      model: String?,
      isReportedToTheCloud: Long?,
      challengeKey: String?,
      encryptionKey: String?,
      deviceId: String?,
      pendingUpdateVersion: String?,
      pendingUpdateChecksum: String?,
      pendingUpdateLocalFileName: String?,
      pendingUpdateFailureCount: Long?,
      pendingJobId: String?,
      lastMqttActivityTimestamp: Long?,
      timelineVersion: Long?,
      deviceSku: String?,
      hardwareVersion: String?,
      isInODAMode: Long? ->
      PairedDevice(
        UUID,
        macAddress,
        serialNumber,
        name,
        lastBatteryLevelPercent,
        lastBatteryLevelTimestamp,
        pairedTimestamp,
        lastSeenBleTimestamp,
        lastSeenWifiTimestamp,
        lastSyncTimestamp,
        firmwareVersion,
        model,
        isReportedToTheCloud,
        challengeKey,
        encryptionKey,
        deviceId,
        pendingUpdateVersion,
        pendingUpdateChecksum,
        pendingUpdateLocalFileName,
        pendingUpdateFailureCount,
        pendingJobId,
        lastMqttActivityTimestamp,
        timelineVersion,
        deviceSku,
        hardwareVersion,
        isInODAMode
      )
    }
    // GetByDeviceIdQuery binds the key at execution time, so re-running after a notification
    // reuses the same deviceId.
    return GetByDeviceIdQuery(deviceId) { cursor ->
      mapper(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getLong(6),
        cursor.getLong(7),
        cursor.getLong(8),
        cursor.getLong(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getLong(12),
        cursor.getString(13),
        cursor.getString(14),
        cursor.getString(15),
        cursor.getString(16),
        cursor.getString(17),
        cursor.getString(18),
        cursor.getLong(19),
        cursor.getString(20),
        cursor.getLong(21),
        cursor.getLong(22),
        cursor.getString(23),
        cursor.getString(24),
        cursor.getLong(25)
      )
    }
  }

  /**
   * Filters on the macAddress column; the argument is non-null, so only the "=" branch of
   * GetByMacAddressQuery is used from here.
   */
  public override fun findByKey(macAddress: String): com.squareup.sqldelight.Query<PairedDevice> {
    // The lambda's macAddress parameter shadows the method argument, so the constructed device
    // carries the stored column value.
    val mapper = { UUID: String,
      macAddress: String?,
      serialNumber: String?,
      name: String?,
      lastBatteryLevelPercent: Long?,
      lastBatteryLevelTimestamp: Long?,
      pairedTimestamp: Long?,
      lastSeenBleTimestamp: Long?,
      lastSeenWifiTimestamp: Long?,
      lastSyncTimestamp: Long?,
      firmwareVersion: String?,
      model: String?,
      isReportedToTheCloud: Long?,
      challengeKey: String?,
      encryptionKey: String?,
      deviceId: String?,
      pendingUpdateVersion: String?,
      pendingUpdateChecksum: String?,
      pendingUpdateLocalFileName: String?,
      pendingUpdateFailureCount: Long?,
      pendingJobId: String?,
      lastMqttActivityTimestamp: Long?,
      timelineVersion: Long?,
      deviceSku: String?,
      hardwareVersion: String?,
      isInODAMode: Long? ->
      PairedDevice(
        UUID,
        macAddress,
        serialNumber,
        name,
        lastBatteryLevelPercent,
        lastBatteryLevelTimestamp,
        pairedTimestamp,
        lastSeenBleTimestamp,
        lastSeenWifiTimestamp,
        lastSyncTimestamp,
        firmwareVersion,
        model,
        isReportedToTheCloud,
        challengeKey,
        encryptionKey,
        deviceId,
        pendingUpdateVersion,
        pendingUpdateChecksum,
        pendingUpdateLocalFileName,
        pendingUpdateFailureCount,
        pendingJobId,
        lastMqttActivityTimestamp,
        timelineVersion,
        deviceSku,
        hardwareVersion,
        isInODAMode
      )
    }
    // Same 26-column positional mapping as the other reads.
    return GetByMacAddressQuery(macAddress) { cursor ->
      mapper(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getLong(6),
        cursor.getLong(7),
        cursor.getLong(8),
        cursor.getLong(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getLong(12),
        cursor.getString(13),
        cursor.getString(14),
        cursor.getString(15),
        cursor.getString(16),
        cursor.getString(17),
        cursor.getString(18),
        cursor.getLong(19),
        cursor.getString(20),
        cursor.getLong(21),
        cursor.getLong(22),
        cursor.getString(23),
        cursor.getString(24),
        cursor.getLong(25)
      )
    }
  }

  /**
   * The INSERT names no columns, so all 26 values must be bound in the table's column order.
   * Whether a duplicate key is rejected depends on the table's constraints, not on this code.
   */
  public override fun insert(pairedDevice: PairedDevice) {
    // The fixed identifier lets the driver reuse the prepared statement, and 26 is the number of
    // placeholders the binder fills.
    driver.execute(497693727,
        "INSERT INTO pairedDevice VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        26) {
          // Bind indices are one-based, unlike the zero-based cursor indices on the read side.
          // Column N of the cursor therefore corresponds to bind N+1 here.
          bindString(1, pairedDevice.UUID)
          bindString(2, pairedDevice.macAddress)
          bindString(3, pairedDevice.serialNumber)
          bindString(4, pairedDevice.name)
          bindLong(5, pairedDevice.lastBatteryLevelPercent)
          bindLong(6, pairedDevice.lastBatteryLevelTimestamp)
          bindLong(7, pairedDevice.pairedTimestamp)
          bindLong(8, pairedDevice.lastSeenBleTimestamp)
          bindLong(9, pairedDevice.lastSeenWifiTimestamp)
          bindLong(10, pairedDevice.lastSyncTimestamp)
          bindString(11, pairedDevice.firmwareVersion)
          bindString(12, pairedDevice.model)
          bindLong(13, pairedDevice.isReportedToTheCloud)
          bindString(14, pairedDevice.challengeKey)
          bindString(15, pairedDevice.encryptionKey)
          bindString(16, pairedDevice.deviceId)
          bindString(17, pairedDevice.pendingUpdateVersion)
          bindString(18, pairedDevice.pendingUpdateChecksum)
          bindString(19, pairedDevice.pendingUpdateLocalFileName)
          bindLong(20, pairedDevice.pendingUpdateFailureCount)
          bindString(21, pairedDevice.pendingJobId)
          bindLong(22, pairedDevice.lastMqttActivityTimestamp)
          bindLong(23, pairedDevice.timelineVersion)
          bindString(24, pairedDevice.deviceSku)
          bindString(25, pairedDevice.hardwareVersion)
          bindLong(26, pairedDevice.isInODAMode)
        }
    // The same identifier as the statement is passed on, and the lambda is evaluated by
    // notifyQueries. Because it concatenates all four lists, an insert refreshes every open
    // pairedDevice query, whichever rows it touched.
    notifyQueries(497693727) {
      database.pairedDeviceQueries.getByDeviceIdListeners + database.pairedDeviceQueries.getByMacAddressListeners +
          database.pairedDeviceQueries.getAllListeners + database.pairedDeviceQueries.getByUuidListeners
    }
  }

  /**
   * INSERT OR REPLACE deletes any existing row that conflicts on a uniqueness constraint and then
   * inserts the new values. When nothing conflicts it simply inserts, so calling update for a
   * device not yet stored adds it.
   */
  public override fun update(pairedDevice: PairedDevice) {
    // Uses its own identifier so its cached statement stays separate from insert's.
    driver.execute(842639919,
        "INSERT OR REPLACE INTO pairedDevice VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        26) {
          // Binding order and one-based indices match insert exactly; the two blocks must change
          // together.
          bindString(1, pairedDevice.UUID)
          bindString(2, pairedDevice.macAddress)
          bindString(3, pairedDevice.serialNumber)
          bindString(4, pairedDevice.name)
          bindLong(5, pairedDevice.lastBatteryLevelPercent)
          bindLong(6, pairedDevice.lastBatteryLevelTimestamp)
          bindLong(7, pairedDevice.pairedTimestamp)
          bindLong(8, pairedDevice.lastSeenBleTimestamp)
          bindLong(9, pairedDevice.lastSeenWifiTimestamp)
          bindLong(10, pairedDevice.lastSyncTimestamp)
          bindString(11, pairedDevice.firmwareVersion)
          bindString(12, pairedDevice.model)
          bindLong(13, pairedDevice.isReportedToTheCloud)
          bindString(14, pairedDevice.challengeKey)
          bindString(15, pairedDevice.encryptionKey)
          bindString(16, pairedDevice.deviceId)
          bindString(17, pairedDevice.pendingUpdateVersion)
          bindString(18, pairedDevice.pendingUpdateChecksum)
          bindString(19, pairedDevice.pendingUpdateLocalFileName)
          bindLong(20, pairedDevice.pendingUpdateFailureCount)
          bindString(21, pairedDevice.pendingJobId)
          bindLong(22, pairedDevice.lastMqttActivityTimestamp)
          bindLong(23, pairedDevice.timelineVersion)
          bindString(24, pairedDevice.deviceSku)
          bindString(25, pairedDevice.hardwareVersion)
          bindLong(26, pairedDevice.isInODAMode)
        }
    // Notifies all four query families, as insert does.
    notifyQueries(842639919) {
      database.pairedDeviceQueries.getByDeviceIdListeners + database.pairedDeviceQueries.getByMacAddressListeners +
          database.pairedDeviceQueries.getAllListeners + database.pairedDeviceQueries.getByUuidListeners
    }
  }

  /**
   * Clears the whole table. The empty-table case needs no guard, since DELETE simply removes zero
   * rows.
   */
  public override fun deleteAll() {
    // Zero parameters, so no binder block is supplied.
    driver.execute(592536784, """DELETE FROM pairedDevice""", 0)
    // Every query family is notified, even though the table may have been empty.
    notifyQueries(592536784) {
      database.pairedDeviceQueries.getByDeviceIdListeners + database.pairedDeviceQueries.getByMacAddressListeners +
          database.pairedDeviceQueries.getAllListeners + database.pairedDeviceQueries.getByUuidListeners
    }
  }

  /**
   * Removes the row whose UUID matches the argument. An unknown uuid deletes nothing, but
   * listeners are still notified.
   */
  public override fun deleteByKey(uuid: String) {
    // The key is bound as parameter 1 rather than spliced into the SQL text, so quotes in the
    // value cannot change the statement.
    driver.execute(-12220669, """DELETE FROM pairedDevice WHERE UUID = ?""", 1) {
          bindString(1, uuid)
        }
    // Notification does not depend on how many rows were deleted.
    notifyQueries(-12220669) {
      database.pairedDeviceQueries.getByDeviceIdListeners + database.pairedDeviceQueries.getByMacAddressListeners +
          database.pairedDeviceQueries.getAllListeners + database.pairedDeviceQueries.getByUuidListeners
    }
  }

  /**
   * Inner class so it can use the enclosing driver and add itself to getByUuidListeners when it
   * gains a listener.
   */
  private inner class GetByUuidQuery<out T : Any>(
    private val uuid: String,
    mapper: (com.squareup.sqldelight.db.SqlCursor) -> T,
  ) : com.squareup.sqldelight.Query<T>(getByUuidListeners, mapper) {
    /**
     * The SQL text never varies, so a fixed identifier is safe for statement caching.
     */
    public override fun execute(): com.squareup.sqldelight.db.SqlCursor = driver.executeQuery(1272341602, """SELECT * FROM pairedDevice WHERE UUID = ?""", 1) {
      bindString(1, uuid)
    }

    /**
     * Label used when the query is printed or logged.
     */
    public override fun toString(): String = "pairedDevice.sq:getByUUID"
  }

  /**
   * Holds a nullable key, because the WHERE clause changes shape when the key is null.
   */
  private inner class GetByDeviceIdQuery<out T : Any>(
    private val deviceId: String?,
    mapper: (com.squareup.sqldelight.db.SqlCursor) -> T,
  ) : com.squareup.sqldelight.Query<T>(getByDeviceIdListeners, mapper) {
    /**
     * A null identifier is passed because the SQL text differs by key: deviceId "x" gives "WHERE
     * deviceId = ?", while null gives "WHERE deviceId IS ?". One cached statement could not serve
     * both texts. trimMargin strips the leading "|" and the blank first and last lines.
     */
    override fun execute(): com.squareup.sqldelight.db.SqlCursor = driver.executeQuery(null, """
    |SELECT * FROM pairedDevice WHERE deviceId ${ if (deviceId == null) "IS" else "=" } ?
    """.trimMargin(), 1) {
      // The value is bound even when it is null, so the IS form compares against SQL NULL.
      bindString(1, deviceId)
    }

    /**
     * Label used when the query is printed.
     */
    override fun toString(): String = "pairedDevice.sq:getByDeviceId"
  }

  /**
   * Mirrors GetByDeviceIdQuery for the macAddress column and registers in
   * getByMacAddressListeners.
   */
  private inner class GetByMacAddressQuery<out T : Any>(
    private val macAddress: String?,
    mapper: (com.squareup.sqldelight.db.SqlCursor) -> T,
  ) : com.squareup.sqldelight.Query<T>(getByMacAddressListeners, mapper) {
    /**
     * Key "x" yields "WHERE macAddress = ?", while null yields "WHERE macAddress IS ?". The SQL
     * text varies, so no identifier is given for caching.
     */
    override fun execute(): com.squareup.sqldelight.db.SqlCursor = driver.executeQuery(null, """
    |SELECT * FROM pairedDevice WHERE macAddress ${ if (macAddress == null) "IS" else "=" } ?
    """.trimMargin(), 1) {
      // One parameter, bound as SQL NULL when macAddress is null.
      bindString(1, macAddress)
    }

    /**
     * Label used when the query is printed.
     */
    override fun toString(): String = "pairedDevice.sq:getByMacAddress"
  }
}
