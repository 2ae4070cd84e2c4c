/*
 * Declares storage for MedicineCms rows: insert, delete by UUID, and lookups by UUID alone, by
 * UUID and local, or by category and local.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface MedicineCmsDao : Transacter {

    fun insert(medicineCms: MedicineCms)

    /**
     * Both arguments are non-null, so every category lookup must name a local.
     */
    fun findByCategoryUuidAndLocal(categoryUuid: String, local: String): Query<MedicineCms>

    fun deleteByUuid(uuid: String)

    fun findByUuidAndLocal(uuid: String, local: String): Query<MedicineCms>

    fun findByUuid(uuid: String): Query<MedicineCms>

}
