/*
 * Declares DeviceLog storage: insert, wipe all rows, delete by UUID, and a deferred query over all
 * rows.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface DeviceLogDao: Transacter {
	fun insert(params: DeviceLog)

	fun clearAll()

	fun deleteByUuid(uuid: String?)
	fun getAll(): Query<DeviceLog>
}
