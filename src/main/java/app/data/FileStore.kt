/*
 * Declares file operations keyed by file name: writing objects or bytes, reading bytes, checking,
 * resolving and deleting files.
 */
package app.data

import java.io.IOException

interface FileStore {
    fun writeObject(fileObject: Any?, fileName: String)
    @Throws(IOException::class)
    fun readBytes(fileName: String): ByteArray?
    fun exists(fileName: String): Boolean
    fun resolvePath(fileName: String): String?
    fun delete(fileName: String): Boolean
    fun writeBytes(bytes: ByteArray, fileName: String)
}
