/*
 * Declares the paired-device queries; extending Transacter lets callers group these calls in one
 * transaction, and each Query runs only when executed.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface PairedDeviceDao : Transacter {
    fun findByKey(key: String): Query<PairedDevice>
    fun deleteAll(): Unit
    fun deleteByKey(key: String): Unit
    fun findByUserUuid(uuid: String): Query<PairedDevice>
    fun getAll(): Query<PairedDevice>
    fun findBySession(sessionUuid: String): Query<PairedDevice>
    fun insert(medication: PairedDevice): Unit
    fun update(medication: PairedDevice): Unit
}
