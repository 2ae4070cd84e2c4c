/*
 * Declares insert, lookup by UUID and delete by UUID for MedicineCmsCategory rows, as a SQLDelight
 * Transacter.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface MedicineCmsCategoryDao : Transacter {

    fun insert(medicineCmsCategory: MedicineCmsCategory)

    fun findByUuid(uuid: String): Query<MedicineCmsCategory>

    fun deleteByUuid(uuid: String)

}
