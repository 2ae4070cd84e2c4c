/*
 * Pairing failure with ErrorCode.GeneralError, thrown when retrieveKeys finds no complete key
 * pair.
 */
package app.device2

import app.errors.ErrorCode
import app.errors.ErrorException

class GeneralPairingError(): ErrorException(ErrorCode.GeneralError) {
    
}
