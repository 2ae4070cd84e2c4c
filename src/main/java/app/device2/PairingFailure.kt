/*
 * A PairingError with an error code, not retryable unless the caller says so.
 */
package app.device2

import app.errors.ErrorCode

class PairingFailure(pairingErrorCode: ErrorCode, retryable: Boolean = false) : PairingError(pairingErrorCode, retryable)
