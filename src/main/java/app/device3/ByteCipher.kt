/*
 * Turns one byte array into another and may throw IOException.
 */
package app.device3

import java.io.IOException

interface ByteCipher {
    @Throws(IOException::class)
    fun transform(data: ByteArray): ByteArray
}
