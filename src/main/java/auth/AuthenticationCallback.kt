/*
 * Adapts the Cognito identity provider's callback-style authentication handler to an RxJava
 * single, so a sign-in attempt ends in one session or one error. A successful login emits the
 * session. A request for credentials counts as a failed cached-credentials login and becomes an
 * error. Other failures pass through the app's login error mapping. Challenges and MFA requests
 * throw instead of emitting.
 */
package auth

import app.errors.ErrorCode
import app.errors.ErrorException
import app.logging.Logger2
import io.reactivex.rxjava3.core.SingleEmitter
import app.util.AppUtils
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler

/**
 * Open so that a subclass can answer the credentials request itself instead of failing.
 */
open class AuthenticationCallback(private val continuation: SingleEmitter<CognitoUserSession>) :
    AuthenticationHandler {
    override fun onSuccess(session: CognitoUserSession?, userJustCreated: CognitoDevice?) {
        Logger2.logVerbose("AWS Login successful")
        continuation.onSuccess(session)
    }

    override fun authenticationChallenge(continuation: ChallengeContinuation?) {
        throw UnsupportedOperationException("Authentication: challenge initiated, "
                + "(unexpected, and not implemented)")
    }

    override fun getMFACode(continuation: MultiFactorAuthenticationContinuation?) {
        throw UnsupportedOperationException("Authentication: MFA code requested (unexpected, and not implemented)")
    }

    override fun getAuthenticationDetails(continuation: AuthenticationContinuation?, username: String?) {
        Logger2.logDebug("Auth failed with cached credentials")
        // tryOnError does not route the error to the global handler when the emitter has already
        // finished or been disposed.
        this.continuation.tryOnError(ErrorException(ErrorCode.CachedCredentialsError))
    }

    override fun onFailure(e: Exception?) {
        Logger2.logDebug("AWS Login failed: ${e?.let { e.printStackTrace() }}")
        this.continuation.tryOnError(e?.let { AppUtils.mapLoginError(e) })
    }
}
