/*
 * Decodes raw bytes from device messages into app values: bit fields of one type byte become an
 * age bucket or a reading status, a single byte becomes an ErrorCode, and whole messages become a
 * stored reading count or a string. The two message parsers log any failure and rethrow it as
 * ErrorException with InvalidMessageFromBLEDevice.
 */
package app.device

import app.errors.ErrorException
import app.errors.ErrorCode as GenericError
import app.text.BleLogger
import ble.device.Message
import ble.device.TimelineAgeBucket
import bytes.bytesToHex as toHexString
import kotlin.experimental.and

@OptIn(ExperimentalStdlibApi::class)
class MessageParser(bleLogger: BleLogger) {
    val logger = bleLogger
    private val hexChars = "0123456789abcdef".toCharArray()
    /**
     * Only the low two bits count, so 0x25 (0b100101) gives 0b01 and monthsBelow3, while 0b00
     * falls to unknown.
     */
    fun parseAgeRange(type: Byte): TimelineAgeBucket = when (type and 0b11) {
        0b01.toByte() -> TimelineAgeBucket.monthsBelow3
        0b10.toByte() -> TimelineAgeBucket.months3To36
        0b11.toByte() -> TimelineAgeBucket.monthsAbove36
        else -> TimelineAgeBucket.unknown
    }

    /**
     * Infix calls run left to right, so this is (type and 0b1110000) shr 4, reading bits 4 to 6:
     * 0x25 gives 0b0100000, then 0b010, which is HighReading.
     */
    fun parseReadingStatus(type: Byte): ReadingError = when (type.toInt() and 0b1110000 shr 4) {
        0b001 -> ReadingError.LowReading
        0b010 -> ReadingError.HighReading
        0b011 -> ReadingError.PositionError
        else -> ReadingError.None
    }

    /**
     * The first enum entry with a matching value wins, so 0x00 yields Success rather than
     * UnknownErrorCannotParse, which has the same value.
     */
    fun findErrorCode(input: Byte): ErrorCode = ErrorCode.values().find { it.value == input } ?: ErrorCode.UnknownErrorCannotParse

    fun parseResponse(message: Message): StoredReadingCount {
        // Both bytes are read unsigned (0 to 255); a message shorter than two bytes throws an
        // index error, which the catch turns into the generic error.
        try {
            return StoredReadingCount(
                message.byteArray[0].toInt() and 0xFF,
                message.byteArray[1].toInt() and 0xFF,
            )
        } catch (e: Exception) {
            logger.logException(e)
            throw ErrorException(GenericError.InvalidMessageFromBLEDevice)
        }
    }

    fun parseNullTerminatedString(message: Message): String {
        try {
            // The whole array is decoded as UTF-8 and cut at the first NUL; with no NUL the full
            // text is kept.
            val asString = String(message.byteArray, Charsets.UTF_8).substringBefore('\u0000')
            logger.logRedacted("Parsing null terminated string: ${message.byteArray.toHexString()}, to string $asString")
            return asString.lowercase()
        } catch (e: Exception) {
            logger.logException(e)
            throw ErrorException(GenericError.InvalidMessageFromBLEDevice)
        }
    }
}
