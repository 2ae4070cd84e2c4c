/*
 * Declares insert, delete by UUID, and lookups by category and local or by UUID and local for
 * SymptomCms rows. Unlike MedicineCmsDao, it offers no lookup by UUID alone.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface SymptomCmsDao : Transacter {

    fun insert(symptomCms: SymptomCms)

    fun findByCategoryUuidAndLocal(categoryUuid: String, local: String): Query<SymptomCms>

    fun deleteByUuid(uuid: String)

    fun findByUuidAndLocal(uuid: String, local: String): Query<SymptomCms>

}
