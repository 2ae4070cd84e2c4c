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
}
