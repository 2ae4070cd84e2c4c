/*
 * Extends the emitter-backed authentication callback for app clients that have a client secret.
 * When the pool asks for credentials, it supplies the username and password plus a SECRET_HASH
 * parameter, then lets the sign-in continue. The hash is computed from the username, the client id
 * and the secret. Success emits the session on the same emitter, and the other callbacks keep the
 * parent's behaviour.
 */
package auth

import app.logging.Logger2
import io.reactivex.rxjava3.core.SingleEmitter
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.util.CognitoSecretHash

class SecretHashAuthenticationCallback(
    private val password : String?,
    private val clientId : String?,
    private val clientSecret : String,
    private val sessionCallback: SingleEmitter<CognitoUserSession>
) : AuthenticationCallback(sessionCallback) {

    override fun onSuccess(session: CognitoUserSession?, device: CognitoDevice?) {
        Logger2.logVerbose("AWS Login successful")
        sessionCallback.onSuccess(session)
    }

    override fun getAuthenticationDetails(
        continuation: AuthenticationContinuation?,
        username: String?
    ) {
        val authenticationDetails = AuthenticationDetails(username, password, null)
        // The hash is added only when a password is present; otherwise the details carry the
        // username and a null password alone.
        if (password != null) {
            val secretHash = CognitoSecretHash.getSecretHash(username, clientId, clientSecret)
            authenticationDetails.setAuthenticationParameter("SECRET_HASH", secretHash)
        }

        continuation?.setAuthenticationDetails(authenticationDetails)
        // Allow the sign-in process to continue
        continuation?.continueTask()
    }
}
