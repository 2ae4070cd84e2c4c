package app.clinical

import mj.b_2
import mj.e_2

interface MediaFileDao : e_2 {
    fun observeByTimelineUuid(timelineUuid: String?): b_2<MediaFileReference>

    fun observeByLocalFile(localPath: String?): b_2<MediaFileReference>

    fun observeByUuid(uuid: String?): b_2<MediaFileReference>

    fun observeByTimelineItem(timelineItemUuid: String?): b_2<MediaFileReference>

    fun observeAll(): b_2<MediaFileReference>

    fun getAll(): b_2<MediaFileReference>

    fun insert(attachment: MediaFileReference)

    fun update(attachment: MediaFileReference)

    /**
     * Both deletes require a non-null key, while the lookups above accept null.
     */
    fun deleteByTimelineUuid(timelineUuid: String)

    fun deleteByUuid(uuid: String)

    fun clear()
}
