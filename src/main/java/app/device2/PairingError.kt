package app.device2

import app.errors.ErrorCode
import app.errors.ErrorException

/**
 * Base pairing failure; log defaults to false and is passed through to ErrorException.
 */
open class PairingError(pairingErrorCode: ErrorCode, log: Boolean = false) :
    ErrorException(pairingErrorCode, isSilent = log) {
}
