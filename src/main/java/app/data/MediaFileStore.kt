/*
 * Keeps named files in a "media" folder under the app's internal files directory and reads,
 * writes, checks and resolves them through the FileStore methods. Each of these reaches its file
 * through mediaFile, which creates the folder on first use. Separate helpers give a content Uri
 * for a file and a temp_media folder under the external cache for photos that are not yet saved.
 */
package app.data

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import app.device3.AppLogger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

/**
 * FileStore implementation that keeps media files in the app's internal
 * media directory.
 */
class MediaFileStore(
    private val context: Context,
    private val logger: AppLogger
) : FileStore {

    // Truncates and deletes the file; a missing file counts as success.
    override fun delete(s: String): Boolean {
        val file = mediaFile(s)
        return try {
            if (!file.exists()) return true
            FileInputStream(file).use { it.close() }
            FileOutputStream(file).use {
                it.close()
                it.flush()
            }
            file.delete()
        } catch (e: Exception) {
            logger.logException(e)
            false
        }
    }

    override fun readBytes(s: String): ByteArray {
        return mediaFile(s).readBytes()
    }

    override fun writeObject(value: Any?, fileName: String) {
        // Only ByteArray and InputStream values are written; any other value, null included,
        // leaves the file as it was.
        when (value) {
            is ByteArray -> {
                val file = mediaFile(fileName)
                FileOutputStream(file).use { it.write(value) }
            }
            is InputStream -> {
                val file = mediaFile(fileName)
                // The stream is read to its end but not closed here, so closing it stays with the
                // caller.
                FileOutputStream(file).use { outputStream ->
                    value.copyTo(outputStream)
                    outputStream.flush()
                }
            }
        }
    }

    override fun exists(s: String): Boolean {
        return File(resolvePath(s)).exists()
    }

    override fun resolvePath(fileName: String): String {
        return mediaFile(fileName).absolutePath
    }

    override fun writeBytes(data: ByteArray, s: String) {
        writeObject(data, s)
    }

    fun getMediaUri(file: File): Uri {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )
    }

    fun getCacheDirectory(): File? = context.externalCacheDir

    fun getTempDirectory(): File = File(context.externalCacheDir, "temp_media").apply {
        if (!exists()) mkdir()
    }

    /** Where photos taken for an entry wait until they are saved: the temporary media folder. */
    fun getCameraFolder(): File = getTempDirectory()

    /**
     * Names resolve inside the media folder, and a missing folder is created with mkdir, which
     * makes one level only.
     */
    fun mediaFile(name: String): File {
        val mediaDir = File(context.filesDir, "media")
        if (!mediaDir.exists()) mediaDir.mkdir()
        return File(mediaDir, name)
    }
}
