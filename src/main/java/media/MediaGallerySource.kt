package media

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import app.data.MediaFileStore
import app.data.TimelineRepository
import app.fever2.MediaType

/**
 * Where the media gallery's items come from: the media files stored for a timeline item, or the
 * uris just picked. An item whose type is not image, audio or video is left out.
 */
class MediaGallerySource(
    private val timelineRepository: TimelineRepository,
    private val files: MediaFileStore,
    private val context: Context,
) {
    /** The timeline item's media files that are not deleted, each as its local file's uri. */
    fun mediaOfTimelineItem(timelineItemUuid: String): List<Media> =
        timelineRepository.notes.getTimelineItemsFor(timelineItemUuid)
            .filter { it.isDeleted != 1L }
            .mapNotNull { file ->
                val type = MediaType.values().firstOrNull { it.value == file.type } ?: return@mapNotNull null
                Media(type, file.localFileReference?.let { Uri.fromFile(files.mediaFile(it)) })
            }

    /** Each uri with the type of its MIME type (the resolver's, else the one of its extension). */
    fun mediaOfUris(uris: List<Uri>): List<Media> = uris.mapNotNull { uri ->
        val mime = context.contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
        val type = MediaType.values().firstOrNull { mime?.startsWith(it.value + "/") == true } ?: return@mapNotNull null
        Media(type, uri)
    }
}
