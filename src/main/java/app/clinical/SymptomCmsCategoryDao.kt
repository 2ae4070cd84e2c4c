/*
 * Declares insert, lookup by UUID and delete by UUID for SymptomCmsCategory rows, as a SQLDelight
 * Transacter.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface SymptomCmsCategoryDao : Transacter {

    fun insert(symptomCmsCategory: SymptomCmsCategory)

    fun findByUuid(uuid: String): Query<SymptomCmsCategory>

    fun deleteByUuid(uuid: String)

}
