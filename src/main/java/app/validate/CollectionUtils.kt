package app.validate

/**
 * Array and bit helpers of the digest engines, and collection helpers of the helpdesk.
 */
object CollectionUtils {

    @JvmStatic
    fun arraycopy(src: IntArray, srcPos: Int, dest: IntArray, destPos: Int, length: Int) =
        System.arraycopy(src, srcPos, dest, destPos, length)

    /** The four bytes from offset, most significant first. */
    @JvmStatic
    fun readBigEndianInt(bytes: ByteArray, offset: Int): Int =
        (bytes[offset].toInt() and 0xFF shl 24) or
            (bytes[offset + 1].toInt() and 0xFF shl 16) or
            (bytes[offset + 2].toInt() and 0xFF shl 8) or
            (bytes[offset + 3].toInt() and 0xFF)

    @JvmStatic
    fun rotateLeft(value: Int, distance: Int): Int = Integer.rotateLeft(value, distance)

    @JvmStatic
    fun rotateRight(value: Int, distance: Int): Int = Integer.rotateRight(value, distance)

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)

    /** Consecutive pieces of at most size items, in order. */
    @JvmStatic
    fun <T> split(size: Int, items: List<T>): List<List<T>> = items.chunked(size)

    /** "?,?,?" for count 3: the bind placeholders of an SQL IN list. */
    @JvmStatic
    fun makePlaceholders(count: Int): String = List(count) { "?" }.joinToString(",")
}
