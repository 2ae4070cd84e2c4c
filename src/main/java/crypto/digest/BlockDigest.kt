package crypto.digest

abstract class BlockDigest constructor(val blockSize: Int, val digestSize: Int) {
    var bufferOffset = 0
    /**
     * The buffer holds exactly blockSize bytes, one processBlock chunk.
     */
    val buffer: ByteArray = ByteArray(blockSize)
    var byteCount: Long = 0
    /**
     * The padding depends only on the total count of bytes fed.
     */
    abstract fun padding(byteCount: Long): ByteArray
    /**
     * Processes one block of input.
     *
     * @param chunk the chunk to be processed
     */
    abstract fun processBlock(chunk: ByteArray)

    /**
     * Writes the current hash state into [out].
     */
    abstract fun writeDigest(out: ByteArray)

    /**
     * Restores the initial hash state.
     */
    abstract fun reset()

    /** Feeds bytes in, processing each block as it fills. */
    fun update(data: ByteArray) {
        byteCount += data.size
        for (b in data) {
            buffer[bufferOffset++] = b
            if (bufferOffset == blockSize) {
                processBlock(buffer)
                bufferOffset = 0
            }
        }
    }

    /** The digest of data; the padding completes the last block. The engine starts over after. */
    fun digest(data: ByteArray): ByteArray {
        update(data)
        update(padding(byteCount))
        val out = ByteArray(digestSize)
        writeDigest(out)
        reset()
        bufferOffset = 0
        byteCount = 0
        return out
    }
}
