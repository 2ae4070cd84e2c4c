/*
 * Converts bytes to lowercase hex, two characters per byte with the high nibble first: -81 (0xAF)
 * masks to 175, giving nibbles 10 and 15, so "af".
 */
package crypto.digest

object HexEncoder {
    fun toHex(data: ByteArray): String {
        val hexStringBuilder = StringBuilder(data.size * 2)
        for (i in data.indices) {
            // Masking with 0xFF undoes sign extension, so negative bytes still yield nibbles from
            // 0 to 15.
            var byte = data[i].toInt() and 0xFF
            byte = byte shr 4 and 0xFF// higher order nibble
            hexStringBuilder.append(if (byte < 10) '0' + byte else 'a' + byte - 10)
            byte = data[i].toInt() and 0xFF
            byte = byte shr 0 and 0xF// lower order nibble
            hexStringBuilder.append(if (byte < 10) '0' + byte else 'a' + byte - 10)

        }
        return hexStringBuilder.toString()
    }
}
