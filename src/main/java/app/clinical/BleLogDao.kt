package app.clinical

import mj.b_2
import mj.e_2

interface BleLogDao: e_2 {
	fun insert(params: BleLog)

	fun update(params: BleLog)

	fun clearAll()

	/**
	 * Accepts a null timestamp, matching the nullable creationTimestamp column on BleLog.
	 */
	fun getByCreationTimestamp(creationTimestamp: Long?): b_2<BleLog>
}
