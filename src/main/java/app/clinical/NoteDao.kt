/*
 * Declares the note queries and writes. Lookups return SQLDelight Query objects, which run only
 * when the caller executes them, and writes return nothing. Transacter lets callers wrap several
 * of these calls in one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface NoteDao : Transacter {

    fun findAll(): Query<Note>

    fun insert(note: Note)

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    fun findByUuid(uuid: String): Query<Note>

    fun markDeleted(uuid: String)

    fun findSince(timelineUuid: String, since: Long?): Query<Note>

    fun findByOwnerInRange(ownerUuid: String, start: Long?, end: Long?): Query<Note>

    fun findInRange(timelineUuid: String, start: Long?, end: Long?): Query<Note>

    fun findUpdatedInRange(timelineUuid: String, start: Long?, end: Long?): Query<Note>

    fun update(note: Note)

    fun findByTimeline(timelineUuid: String): Query<Note>
}
