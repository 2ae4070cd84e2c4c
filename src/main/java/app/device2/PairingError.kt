package app.device2

import app.errors.ErrorCode
import app.errors.ErrorException

/**
 * Base pairing failure; log defaults to false and is not passed on, so the ErrorException is never
 * silent.
 */
open class PairingError(pairingErrorCode: ErrorCode, log: Boolean = false) :
    ErrorException(pairingErrorCode) {
}
