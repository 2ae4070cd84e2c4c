package app.clinical

import mj.b_2
import mj.e_2

interface NoteDao : e_2 {

    fun findAll(): b_2<Note>

    fun insert(note: Note)

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    fun findByUuid(uuid: String): b_2<Note>

    fun markDeleted(uuid: String)

    /**
     * since is nullable, so a call may pass no lower bound.
     */
    fun findSince(timelineUuid: String, since: Long?): b_2<Note>

    /**
     * Selects by ownerUuid, not timelineUuid; start and end are both nullable.
     */
    fun findByOwnerInRange(ownerUuid: String, start: Long?, end: Long?): b_2<Note>

    fun findInRange(timelineUuid: String, start: Long?, end: Long?): b_2<Note>

    fun findUpdatedInRange(timelineUuid: String, start: Long?, end: Long?): b_2<Note>

    fun update(note: Note)

    fun findByTimeline(timelineUuid: String): b_2<Note>
}
