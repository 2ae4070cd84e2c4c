/*
 * Names the one-byte update status codes; MessageParser.parseErrorCode returns the first entry
 * whose value matches the byte.
 */
package device

@Suppress("UNUSED_PARAMETER")
enum class OtaStatus(val value: Byte) {

    Success(0x00),
    CRCError(0x01),
    FlashError(0x02),
    BufferOverflow(0x03),
    AlreadyStarted(0x04),
    NotStarted(0x05),
    DownloadNotComplete(0x06),
    NoResources(0x07),
    ImageTooBig(0x08),
    IncompatibleImage(0x09),
    InvalidFile(0x0A),
    IncompatibleFile(0x0B),
    AuthFailed(0x0C),
    ExtNotSupported(0x0D),
    DownloadComplete(0x0E),
    CCCDNotEnabled(0x0F),
    ImageIdTimeout(0x10),
    /**
     * Shares 0x00 with Success, so a zero byte resolves to Success.
     */
    UnknownErrorCannotParse(0x00)
}
