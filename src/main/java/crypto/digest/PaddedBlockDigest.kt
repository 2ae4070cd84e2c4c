package crypto.digest

abstract class PaddedBlockDigest(blockSize: Int, digestSize: Int): BlockDigest( blockSize, digestSize) {
    /**
     * Builds the padding: 0x80, zeros and the message length in bits.
     *
     * @param length the message length to pad
     */
    final override fun padding(length: Long): ByteArray {
        val rawLength = length % 64
        // Padding needs at least 9 bytes: 0x80 plus an 8-byte length. For example, a length of 60
        // leaves 4, so the padding is 68 bytes and the total is 128.
        val paddingLength = if (64 - rawLength >= 9) 64 - rawLength else 128 - rawLength
        val result: ByteArray = ByteArray(paddingLength.toInt())
        result[0] = (0x80).toByte()
        // The length in bits fills the last 8 bytes, big-endian.
        var tmp = length * 8
        for ( i in (0..7)) {
            result[result.size - 1 - i] = (tmp and 0xFF).toByte()
            tmp = tmp ushr 8
        }
        return result
    }
}
