/*
 * Declares BleLog storage operations. The timestamp lookup returns a SQLDelight Query that runs
 * only when executed.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface BleLogDao: Transacter {
	fun insert(params: BleLog)

	fun update(params: BleLog)

	fun clearAll()

	fun getByCreationTimestamp(creationTimestamp: Long?): Query<BleLog>
}
