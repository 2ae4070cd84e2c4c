/*
 * Declares how media file references are stored and read, with lookups by timeline, local path,
 * uuid or timeline item. Reads return SQLDelight queries that can be run or observed. Transacter
 * groups writes into one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface MediaFileDao : Transacter {
    fun observeByTimelineUuid(timelineUuid: String?): Query<MediaFileReference>

    fun observeByLocalFile(localPath: String?): Query<MediaFileReference>

    fun observeByUuid(uuid: String?): Query<MediaFileReference>

    fun observeByTimelineItem(timelineItemUuid: String?): Query<MediaFileReference>

    fun observeAll(): Query<MediaFileReference>

    fun getAll(): Query<MediaFileReference>

    fun insert(attachment: MediaFileReference)

    fun update(attachment: MediaFileReference)

    fun deleteByTimelineUuid(timelineUuid: String)

    fun deleteByUuid(uuid: String)

    fun clear()
}
