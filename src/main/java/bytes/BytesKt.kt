package bytes

/**
 * Length must be even, or substring runs past the end. For example, "0AFF" becomes [0x0A, 0xFF].
 */
fun String.hexToBytes(): ByteArray {
    val len = length
    val data = ByteArray(len / 2)

    var i = 0
    while (i < len) {
        data[i / 2] = substring(i, i + 2).toInt(16).toByte()
        i += 2
    }

    return data
}

@OptIn(ExperimentalUnsignedTypes::class)
fun ByteArray.bytesToHex()=asUByteArray().joinToString("", transform = HexByteFormatter)

//return hex format example: 142D
fun ByteArray.readBigEndianInt(): Int {
    var result = 0

    for (i in this.indices) {
        // The first byte is most significant. For example, [0x14, 0x2D] gives 0x142D, which is
        // 5165.
        result = result or ((this[i].toInt() and 0xFF) shl (8 * (this.size - 1 - i)))
    }
    return result
}

//return hex format example: 2D14
fun ByteArray.readLittleEndianInt(): Int {
    var result = 0
    for (i in this.indices.reversed()) {
        // The byte at index i is shifted by 8*i. For example, [0x14, 0x2D] gives 0x2D14.
        result = result or ((this[i].toInt() and 0xFF) shl (8 * i))
    }
    return result
}

/**
 * Converts an integer value into a byte array with little endian
 * The receiver is the integer value to convert.
 * @return The byte array representation of the integer value.
 */
fun Int.intToLittleEndianBytes(): ByteArray {
    // For example, 0x12345678 becomes [0x78, 0x56, 0x34, 0x12].
    val bytes = ByteArray(Int.SIZE_BYTES)

    bytes[0] = this.toByte()
    bytes[1] = (this shr 8).toByte()
    bytes[2] = (this shr 16).toByte()
    bytes[3] = (this shr 24).toByte()

    return bytes
}

/**
 * Reads exactly the first four bytes. Shorter arrays throw ArrayIndexOutOfBoundsException.
 */
fun ByteArray.readBigEndianFloat(): Float {
    var buffer = 0

    buffer = ((0x000000FF and this[0].toInt()) shl 24)
        .or((0x000000FF and this[1].toInt()) shl 16)
        .or((0x000000FF and this[2].toInt()) shl 8)
        .or(0x000000FF and this[3].toInt())

    return Float.fromBits(buffer)
}

/**
 * Bytes are masked before shifting so sign extension cannot set the high bits.
 */
fun ByteArray.readLittleEndianFloat(): Float {
    var buffer = 0L
    buffer = ((0x00000000000000FFL and this[0].toLong()))
        .or((0x00000000000000FFL and this[1].toLong()) shl 8)
        .or((0x00000000000000FFL and this[2].toLong()) shl 16)
        .or((0x00000000000000FFL and this[3].toLong()) shl 24)

    return Float.fromBits(buffer.toInt())
}
