/*
 * Adapts a verification-code callback to a single that emits Unit once the pool reports delivery,
 * discarding the delivery details.
 */
package auth

import app.errors.ErrorCode
import app.errors.ErrorException
import io.reactivex.rxjava3.core.SingleEmitter
import app.util.AppUtils
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException

class VerificationResultHandler(private val continuation: SingleEmitter<Unit>) : VerificationHandler {


    override fun onSuccess(details: CognitoUserCodeDeliveryDetails?) {
        continuation.onSuccess(Unit)
    }

    override fun onFailure(e: Exception?) {
        e?.let {
            // An InvalidParameterException, matched by exact class and not subclasses, means the
            // account is already activated. Other exceptions go through the login error mapping. A
            // null exception becomes a generic login error.
            continuation.tryOnError(
                if (e.javaClass == InvalidParameterException::class.java)
                    ErrorException(ErrorCode.AccountAlreadyActivated)
                else AppUtils.mapLoginError(e)
            )
        } ?: continuation.tryOnError(ErrorException(ErrorCode.GenericLoginError))
    }
}
