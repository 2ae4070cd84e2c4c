package device

import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import app.util.LongUtils
import ble.device.Message
import ble.device.TimelineAgeBucket

open class MessageParser(val bleLogger: BleLogger) {

    private val hexArray = "0123456789abcdef".toCharArray()

    /**
     * Only the low two bits count. 0 maps to unknown.
     */
    fun parseBatteryAge(batteryAgeByte: Byte) = when (batteryAgeByte.toInt() and 0x03) {
        1 -> TimelineAgeBucket.monthsBelow3

        2 -> TimelineAgeBucket.months3To36

        3 -> TimelineAgeBucket.monthsAbove36

        else -> TimelineAgeBucket.unknown
    }

    /**
     * Bits 4 to 6 hold the flag. For example, 0x25 gives (0x20 shr 4) = 2, which is HighReading.
     * Values 0 and 4 to 7 map to None.
     */
    fun parseReadingFlag(statusByte: Byte) = when ((statusByte.toInt() and 0x70) shr 4) {
        1 -> ReadingError.LowReading

        2 -> ReadingError.HighReading

        3 -> ReadingError.PositionError

        else -> ReadingError.None
    }

    /**
     * Returns the first match in declaration order, so 0x00 gives Success. Unmatched bytes give
     * UnknownErrorCannotParse.
     */
    fun parseErrorCode(bytes: Byte) = OtaStatus.values().firstOrNull { it.value == bytes } ?: OtaStatus.UnknownErrorCannotParse

    /**
     * A message shorter than two bytes throws while indexing and is reported as
     * InvalidMessageFromBLEDevice.
     */
    open fun parseHeader(message: Message): StoredReadingCount = try {
        message.byteArray.let { bytes -> StoredReadingCount(bytes[0].toInt(), bytes[1].toInt()) }
    } catch (ex: Exception) {
        bleLogger.logException(ex)
        throw ErrorException(ErrorCode.InvalidMessageFromBLEDevice)
    }

    /**
     * Decodes every byte as UTF-8, logs the raw hex, and then lowercases the text.
     */
    open fun parseNullTerminatedString(message: Message): String = try {
        message.byteArray
            .toString(Charsets.UTF_8)
            .also {
                bleLogger.logRedacted("Parsing null terminated string: ${LongUtils.toHex(message.byteArray)}, to string $it")
            }
            .lowercase()
    } catch (ex: Exception) {
        bleLogger.logException(ex)
        throw ErrorException(ErrorCode.InvalidMessageFromBLEDevice)
    }
}
