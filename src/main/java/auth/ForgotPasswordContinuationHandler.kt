/*
 * Resolves the first half of a forgot-password request. When the pool asks for the reset code, it
 * emits the continuation, so the caller can later supply the code and the new password. Failures
 * become mapped login errors.
 */
package auth

import io.reactivex.rxjava3.core.SingleEmitter
import app.util.AppUtils
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler

class ForgotPasswordContinuationHandler(private val continuation: SingleEmitter<ForgotPasswordContinuation>) :
    ForgotPasswordHandler {
    /**
     * The single has already been resolved at getResetCode, so later success is ignored.
     */
    override fun onSuccess() {
        // Not supported here
    }

    override fun getResetCode(continuation: ForgotPasswordContinuation) {
        this.continuation.onSuccess(continuation)
    }

    override fun onFailure(exception: Exception) {
        continuation.tryOnError(AppUtils.mapLoginError(exception))
    }
}
