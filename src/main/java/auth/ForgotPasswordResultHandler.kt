/*
 * Finishes a password reset. The single emits Unit once the pool reports success, and failures
 * become mapped login errors.
 */
package auth

import io.reactivex.rxjava3.core.SingleEmitter
import app.util.AppUtils
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler

class ForgotPasswordResultHandler(private val continuation: SingleEmitter<Unit>) :
    ForgotPasswordHandler {
    override fun onSuccess() {
        continuation.onSuccess(Unit)
    }

    /**
     * This handler only reports the final outcome, so a reset-code request gets no answer here.
     */
    override fun getResetCode(continuation: ForgotPasswordContinuation?) {
        // Not supported here
    }

    override fun onFailure(e: Exception?) {
        continuation.tryOnError(
            e?.let { AppUtils.mapLoginError(
                e
            ) }
        )
    }
}
