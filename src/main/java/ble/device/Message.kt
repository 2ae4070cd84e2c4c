/*
 * Pairs raw bytes with a characteristic UUID. toDebugString prints the bytes as hex, then the
 * length and the UUID.
 */
package ble.device

import app.util.LongUtils

data class Message(val byteArray: ByteArray, val characteristicUuid: String) {
    fun isEmpty(): Boolean = byteArray.isEmpty()

    fun toDebugString(): String  {
        return "${LongUtils.toHexString(byteArray)}, len: ${byteArray.size}, char: ${characteristicUuid}"
    }
}
