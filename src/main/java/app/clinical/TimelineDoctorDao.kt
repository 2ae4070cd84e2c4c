package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Lookups return Query<TimelineDoctor>; writes return nothing, so no row count is reported.
 */
interface TimelineDoctorDao : Transacter {

    fun insert(setting: TimelineDoctor)

    fun update(setting: TimelineDoctor)

    /**
     * value is nullable, so a setting's value can be set to null.
     */
    fun updateValue(value: Long?, key: String)

    fun deleteAll()

    fun deleteByUuid(key: String)

    fun findByParentAndKey(parentKey: String, key: String): Query<TimelineDoctor>

    /** The link of the doctor to the timeline that is not deleted (findByParentAndKey). */
    fun findTimelineDoctor(timelineUuid: String, doctorUuid: String): Query<TimelineDoctor> =
        findByParentAndKey(timelineUuid, doctorUuid)

    fun findByUuid(key: String): Query<TimelineDoctor>

    fun markDeleted(key: String)

    fun deleteByParent(parentKey: String)

    fun findByParent(parentKey: String): Query<TimelineDoctor>

    fun getAll(): Query<TimelineDoctor>

    fun findByKey(key: String): Query<TimelineDoctor>

    fun findByName(name: String): Query<TimelineDoctor>

    fun findByGroup(group: String): Query<TimelineDoctor>

    fun findByOwner(ownerUuid: String): Query<TimelineDoctor>
}
