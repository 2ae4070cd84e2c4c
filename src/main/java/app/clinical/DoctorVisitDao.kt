package app.clinical

import mj.b_2
import mj.e_2

interface DoctorVisitDao : e_2 {
    fun observeAll(): b_2<DoctorVisitLog>

    /**
     * Timeline and both time bounds are nullable here. findLocalBetween and findInCloudBetween
     * require a non-null timelineUuid.
     */
    fun findBetween(
        timelineUuid: String?,
        startTime: Long?,
        endTime: Long?
    ): b_2<DoctorVisitLog>

    fun observeUnsynced(): b_2<DoctorVisitLog>

    fun observeByUuid(requestUuid: String?): b_2<DoctorVisitLog>

    fun getByUuidAndVersion(uuid: String, version: Long?): b_2<DoctorVisitLog>

    fun findLocalBetween(
        timelineUuid: String,
        startTime: Long?,
        endTime: Long?
    ): b_2<DoctorVisitLog>

    fun findInCloudBetween(
        timelineUuid: String,
        startTime: Long?,
        endTime: Long?
    ): b_2<DoctorVisitLog>

    fun insert(visit: DoctorVisitLog)

    fun update(visit: DoctorVisitLog)

    fun deleteByTimelineUuid(timelineUuid: String?)

    fun deleteByUuid(requestUuid: String?)

    fun clear()
}
