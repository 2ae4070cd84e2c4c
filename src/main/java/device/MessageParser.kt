package device

import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import app.util.LongUtils
import ble.device.Message
import ble.device.TimelineAgeBucket
import app.fever2.TemperatureUnit
import bytes.readBigEndianFloat
import bytes.readBigEndianInt
import bytes.readLittleEndianFloat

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
        message.byteArray.let { bytes -> StoredReadingCount(bytes[0].toInt() and 0xFF, bytes[1].toInt() and 0xFF) }
    } catch (ex: Exception) {
        bleLogger.logException(ex)
        throw ErrorException(ErrorCode.InvalidMessageFromBLEDevice)
    }

    /**
     * Decodes the bytes before the first NUL as UTF-8, logs the raw hex, and then lowercases the text.
     */
    open fun parseNullTerminatedString(message: Message): String = try {
        message.byteArray
            .toString(Charsets.UTF_8).substringBefore('\u0000')
            .also {
                bleLogger.logRedacted("Parsing null terminated string: ${LongUtils.toHex(message.byteArray)}, to string $it")
            }
            .lowercase()
    } catch (ex: Exception) {
        bleLogger.logException(ex)
        throw ErrorException(ErrorCode.InvalidMessageFromBLEDevice)
    }

    /**
     * A stored record as TS4 lays it out: byte 0 busy flag, 1-4 record id, 5 RTC flag (1 = set),
     * 6-9 seconds, 10-11 duration, 12-15 a big-endian float, 16 the Celsius bit 0x08 with age range
     * and status. The reply does not echo the requested index (-1 unless given).
     */
    open fun parseStoredRecordNotification(message: Message, index: Int = -1): StoredTempReading = try {
        message.byteArray.let { b ->
            StoredTempReading(index, b.copyOfRange(1, 5).readBigEndianInt(), b[5].toInt() == 1, b.copyOfRange(6, 10).readBigEndianInt(),
                b.copyOfRange(10, 12).readBigEndianInt(), b.copyOfRange(12, 16).readBigEndianFloat(), parseUnit(b[16]), parseBatteryAge(b[16]), parseReadingFlag(b[16]))
        }
    } catch (ex: Exception) {
        bleLogger.logException(ex)
        throw ErrorException(ErrorCode.InvalidMessageFromBLEDevice)
    }

    /** A final temperature as TS4 lays it out: bytes 0-3 a little-endian float, byte 9 the flags as in a stored record. */
    open fun parseFinalTemperature(message: Message): FinalTempReading = try {
        message.byteArray.let { b -> FinalTempReading(b.copyOfRange(0, 4).readLittleEndianFloat(), parseUnit(b[9]), parseBatteryAge(b[9]), parseReadingFlag(b[9])) }
    } catch (ex: Exception) {
        bleLogger.logException(ex)
        throw ErrorException(ErrorCode.InvalidMessageFromBLEDevice)
    }

    private fun parseUnit(flags: Byte) = if ((flags.toInt() and 0x08) == 0x08) TemperatureUnit.Celcius else TemperatureUnit.Farenheit
}
