/*
 * Declares the database operations for Symptom rows, mirroring MedicationDao. The only difference
 * is that it looks up by timeline UUID with no time bound instead of by medicine key.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface SymptomDao : Transacter {

    fun insert(symptom: Symptom)

    fun findAll(): Query<Symptom>

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    fun findByUuid(uuid: String): Query<Symptom>

    fun update(symptom: Symptom)

    fun deleteByMobileUuid(mobileUuid: String)

    /**
     * since is nullable, and the handling of a null value is left to the implementing query.
     */
    fun findByTimelineUuidSince(timelineUuid: String, since: Long?): Query<Symptom>

    fun findByTimelineUuidRange(timelineUuid: String, from: Long?, to: Long?): Query<Symptom>

    fun findByMobileUuidRange(mobileUuid: String, from: Long?, to: Long?): Query<Symptom>

    fun findByUuidRange(uuid: String, from: Long?, to: Long?): Query<Symptom>

    /**
     * Unlike findByTimelineUuidSince and findByTimelineUuidRange, this query takes no time bound.
     */
    fun findByTimelineUuid(timelineUuid: String): Query<Symptom>

}
