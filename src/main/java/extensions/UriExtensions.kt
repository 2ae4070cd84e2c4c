package extensions

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.DocumentsContract
import android.webkit.MimeTypeMap

/**
 * Length of the audio or video behind the uri in milliseconds; 0 when it can't be read.
 */
fun Uri.getMediaDuration(context: Context): Long {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(context, this)
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
    } catch (e: RuntimeException) {
        0L
    } finally {
        retriever.release()
    }
}

/**
 * The resolver's type for a content uri, else the type of the file extension.
 */
fun Uri.getMimeType(context: Context): String? =
    if (scheme == "content") context.contentResolver.getType(this)
    else MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(toString()))

/**
 * The id of an image picked through the media documents provider (document id "image:<id>"),
 * null for any other uri.
 */
fun Uri.getFileId(): String? {
    if (scheme != "content" || authority != "com.android.providers.media.documents") return null
    val documentId = DocumentsContract.getDocumentId(this)
    return if (documentId.startsWith("image:")) documentId.substringAfter(':') else null
}
