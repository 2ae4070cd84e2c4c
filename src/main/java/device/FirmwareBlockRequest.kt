/*
 * Holds a firmware command, the previous operation's status and a block number.
 */
package device

data class FirmwareBlockRequest (
    val command: FirmwareCommand,
    val statusOfPreviousOperation: OtaStatus,
    val blockNumber: Int
) {}
