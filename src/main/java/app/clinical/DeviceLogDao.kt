package app.clinical

import mj.b_2
import mj.e_2

interface DeviceLogDao: e_2 {
	fun insert(params: DeviceLog)

	fun clearAll()

	/**
	 * Accepts a null uuid even though DeviceLog.UUID is never null.
	 */
	fun deleteByUuid(uuid: String?)
	fun getAll(): b_2<DeviceLog>
}
