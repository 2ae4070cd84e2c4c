/*
 * Declares how doctor visit records are stored and read, with lookups by time range, uuid, uuid
 * plus version and sync state. Each read returns a SQLDelight Query that callers can run once or
 * listen to for changes. Transacter lets several writes be grouped into one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface DoctorVisitDao : Transacter {
    fun observeAll(): Query<DoctorVisitLog>

    fun findBetween(
        timelineUuid: String?,
        startTime: Long?,
        endTime: Long?
    ): Query<DoctorVisitLog>

    fun observeUnsynced(): Query<DoctorVisitLog>

    fun observeByUuid(requestUuid: String?): Query<DoctorVisitLog>

    fun getByUuidAndVersion(uuid: String, version: Long?): Query<DoctorVisitLog>

    /**
     * Unlike findBetween, this method and findInCloudBetween need a non-null timelineUuid, while
     * both time bounds may still be null.
     */
    fun findLocalBetween(
        timelineUuid: String,
        startTime: Long?,
        endTime: Long?
    ): Query<DoctorVisitLog>

    fun findInCloudBetween(
        timelineUuid: String,
        startTime: Long?,
        endTime: Long?
    ): Query<DoctorVisitLog>

    fun insert(visit: DoctorVisitLog)

    fun update(visit: DoctorVisitLog)

    fun deleteByTimelineUuid(timelineUuid: String?)

    fun deleteByUuid(requestUuid: String?)

    fun clear()
}
