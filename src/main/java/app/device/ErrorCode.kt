package app.device

/// Error codes returned for failed operations.
enum class ErrorCode(val value: Byte) {
    /**
     * Keep this entry first, because UnknownErrorCannotParse also uses 0x00 and findErrorCode
     * returns the first match.
     */
    Success(0x00_00),
    CRCError(0x00_01),
    FlashError(0x00_02),
    BufferOverflow(0x00_03),
    AlreadyStarted(0x00_04),
    NotStarted(0x00_05),
    DownloadNotComplete(0x00_06),
    NoResources(0x00_07),
    ImageTooBig(0x00_08),
    IncompatibleImage(0x00_09),
    InvalidFile(0x00_0A),
    IncompatibleFile(0x00_0B),
    AuthFailed(0x00_0C),
    ExtNotSupported(0x00_0D),
    DownloadComplete(0x00_0E),
    CCCDNotEnabled(0x00_0F),
    ImageIdTimeout(0x00_10),
    // Fallback when a received code matches none of the above
    UnknownErrorCannotParse(0x00_00),
}
