/*
 * Stores and reads deviceLog rows through a SQLDelight driver for DeviceLogDao. Each write runs
 * one statement with driver.execute, then calls notifyQueries with a lambda that collects listener
 * lists so observed queries re-run. getAll returns a Query kept in allQueries, and DeviceLogMapper
 * turns its rows into DeviceLog objects by column position. Because of this, the bind order in
 * insert and the read order in getAll must both track the table schema.
 */
package app.cursor

import app.clinical.DeviceLog
import app.clinical.DeviceLogDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class DeviceLogQueries(
    private val database: AppDatabase,
    internal val driver: SqlDriver
) : TransacterImpl(driver), DeviceLogDao {
    /**
     * Listeners of the getAll query. A CopyOnWriteArrayList lets queries be added or removed while
     * a notification pass iterates over it.
     */
    internal val allQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    internal val tableQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    override fun insert(deviceLog: DeviceLog) {
        // No column list is given, so bind indexes 1 to 8 follow the table's column order.
        driver.execute(1864597452, """INSERT INTO deviceLog VALUES (?, ?, ?, ?, ?, ?, ?, ?)""", 8, {
                bindString(1, deviceLog.UUID)

                bindString(2, deviceLog.serialNumber)

                bindLong(3, deviceLog.wasRtcClockSet)

                bindLong(4, deviceLog.wasDeviceBusy)

                bindLong(5, deviceLog.timeSeconds)

                bindLong(6, deviceLog.eventType)

                bindLong(7, deviceLog.eventFlags)

                bindLong(8, deviceLog.creationTimestamp)
            })
        notifyQueries(1864597452) { 
            val dao = database.appUserDao
            dao.tableQueries + dao.allQueries
        }
    }

    override fun clearAll() {
        driver.execute(1436474883, """DELETE FROM deviceLog""", 0)
        notifyQueries(1436474883) { 
            val dao = database.appUserDao
            dao.tableQueries + dao.allQueries
        }
    }

    override fun deleteByUuid(serialNumber: String?) {
        // No identifier is passed, which keeps this statement out of the driver's cache, since the
        // SQL text differs between the IS and = forms. IS is needed because serialNumber = NULL
        // never matches in SQL.
        driver.execute(null, """DELETE FROM deviceLog WHERE serialNumber ${if (serialNumber == null) "IS" else "="} ?""", 1, {
                bindString(1, serialNumber)
            })
        notifyQueries(-1904443726) { 
            val dao = database.appUserDao
            dao.tableQueries + dao.allQueries
        }
    }

    override fun getAll(): Query<DeviceLog> = Query(1799022462, allQueries, driver, "deviceLog.sq", "getAll", """SELECT * FROM deviceLog""") { cursor ->
        DeviceLogMapper(
            cursor.getString(0),
            cursor.getString(1),
            cursor.getLong(2),
            cursor.getLong(3),
            cursor.getLong(4),
            cursor.getLong(5),
            cursor.getLong(6),
            cursor.getLong(7)
        )
    }

    /**
     * UUID is forced non-null with !!, so a row with a NULL first column throws
     * NullPointerException while mapping.
     */
    private object DeviceLogMapper : Function8<String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, DeviceLog> {
        override fun invoke(
            uuid: String?,
            serialNumber: String?,
            wasRtcClockSet: Long?,
            wasDeviceBusy: Long?,
            timeSeconds: Long?,
            eventType: Long?,
            eventFlags: Long?,
            creationTimestamp: Long?
        ): DeviceLog = DeviceLog(
            UUID = uuid!!,
            serialNumber = serialNumber,
            wasRtcClockSet = wasRtcClockSet,
            wasDeviceBusy = wasDeviceBusy,
            timeSeconds = timeSeconds,
            eventType = eventType,
            eventFlags = eventFlags,
            creationTimestamp = creationTimestamp
        )
    }
}
