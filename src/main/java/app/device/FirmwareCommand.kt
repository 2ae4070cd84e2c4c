/*
 * Firmware command codes, each tied to the byte value it carries.
 */
package app.device

enum class FirmwareCommand(val value: Byte) {
    ImageBlockWrite(0x12),
    UnknownErrorCannotParse(0x0)
}
