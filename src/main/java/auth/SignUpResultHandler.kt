/*
 * Turns a sign-up callback into a single. It emits Unit on success and ignores the created user
 * and the result, or emits a mapped login error on failure.
 */
package auth

import io.reactivex.rxjava3.core.SingleEmitter
import app.util.AppUtils
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult

class SignUpResultHandler(private val continuation: SingleEmitter<Unit>) : SignUpHandler {
    override fun onSuccess(user: CognitoUser?, result: SignUpResult?) {
        continuation.onSuccess(Unit)
    }

    override fun onFailure(exception: Exception) {
        continuation.tryOnError(AppUtils.mapLoginError(exception))
    }
}
