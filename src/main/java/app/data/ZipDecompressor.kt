/*
 * A ByteCipher whose transform unzips an in-memory archive and returns the bytes of its first
 * entry. Each attempt is logged at the start, on success with the output size, and on failure with
 * the exception. Failures are then rethrown to the caller.
 */
package app.data

import android.content.Context
import app.device3.AppLogger
import app.device3.ByteCipher
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.ZipInputStream

class ZipDecompressor(
    context: Context,
    private val logger: AppLogger
) : ByteCipher {
    private val logTag = "[AS]"

    override fun transform(byteArray: ByteArray): ByteArray {
        logger.logInfo("$logTag Trying to unzip file: ")

        var buffer: ByteArray
        val outputStream = ByteArrayOutputStream()
        try {
            ByteArrayInputStream(byteArray).use { encryptedFileInputStream ->
                ZipInputStream(encryptedFileInputStream).use { zipInputStream ->
                    // Only the first entry of the archive is extracted
                    val entry = zipInputStream.nextEntry
                    // With no entry, for example input that is not a zip archive or is an empty
                    // one, the method returns an empty array without throwing.
                    if (entry != null) {
                        // copyTo reads only up to the end of the current entry, so later entries
                        // are not appended.
                        zipInputStream.copyTo(outputStream)
                        zipInputStream.closeEntry()
                    }
                }
            }
            logger.logInfo("$logTag Unzip succeeded with output size ${outputStream.size()}")
            // The array is taken after the use blocks have closed the streams; the output stream
            // still holds everything copied into it.
            buffer = outputStream.toByteArray()
        } catch (e: Exception) {
            logger.logInfo("$logTag Failed to unzip file: ")
            logger.logException(e)
            // Rethrowing after logging means callers still see the failure instead of getting
            // partial output.
            throw e
        }

        return buffer
    }
}
