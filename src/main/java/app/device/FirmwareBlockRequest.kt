/*
 * Holds a firmware command, the previous operation's status, and a block number.
 */
package app.device

data class FirmwareBlockRequest(val command: FirmwareCommand
                                ,val statusOfPreviousOperation: ErrorCode
                                ,val blockNumber: Int)
