/*
 * Implements the session contract on the Cognito auth wrapper, which holds the cached user
 * session, user pool, config and credentials provider. Token, sign-in and restore queries read the
 * cached session and, when it is missing, block on the wrapper's observeSignedIn to rebuild it.
 * getIdentityId exchanges the session's id token for an identity-pool identity id and caches it in
 * the wrapper. The sign-in, password and email calls mostly return the wrapper's Singles as they
 * are.
 */
package app.provider

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import app.di.AppComponentHolder
import app.errors.ErrorCode
import app.errors.ErrorException
import app.logging.Logger2
import auth.CognitoAuthWrapper
import auth.ForgotPasswordResultHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import pairing.callbacks.PairingListener
import io.reactivex.rxjava3.core.Single

/**
 * This provider handles AWS-specific sign in flows.
 */
class CognitoSessionManager(private val awsCognitoWrapper: CognitoAuthWrapper) : SessionManager, PairingListener {

    /** The sign-in SDK wrapper; sign-up (CognitoLoginTask) calls it directly. */
    val cognitoWrapper: CognitoAuthWrapper get() = awsCognitoWrapper

    /**
     * Collects the Disposables that onResult receives as a pairing listener.
     */
    private val callbacks = CompositeDisposable();
    override fun onResult(result: Disposable) {
        callbacks.add(result)
    }

    override fun getAccessToken(): String? {
        // A cleared session (after a refused call) is restored from the pool's current user, its
        // tokens refreshed when they expired. Null when no session is cached or can be restored.
        if (awsCognitoWrapper.getUserSession() == null) {
            // Blocks the calling thread until the sign-in check finishes; its emitted value is
            // ignored because the session is read again below.
            try {
                awsCognitoWrapper.observeSignedIn().blockingGet()
            } catch (e: Exception) {
                // A failed restore is only logged, so the method falls through and returns null.
                Logger2.debug("No session to restore (${e.message})")
            }
        }
        return awsCognitoWrapper.getUserSession()?.idToken?.jwtToken
    }

    override fun clearSession() {
        awsCognitoWrapper.clearSession()
    }

    override fun isSignedIn(): Boolean {
        // A cached session that the wrapper judges invalid reports false, just like no session.
        awsCognitoWrapper.getUserSession()?.let {
            return awsCognitoWrapper.isSessionValid(it)
        } ?: return false
    }

    override fun tryRestoreSession(): String? {
        // Blocking restore: a false emission and any exception both lead to a null result.
        val success = try {
            awsCognitoWrapper.observeSignedIn().blockingGet()
        } catch(e: Exception) {
            Logger2.debug("Exception in tryRestoreExistingSession (${e.message})" )
            // Only the cached-credentials error sends the user to the password wall; other errors
            // just fail the restore.
            if(e is ErrorException && e.error == ErrorCode.CachedCredentialsError) {
                redirectToPasswordWall()
            }
            false
        }
        return if(success) {
            Logger2.debug("RESTORE SESSION SUCCESS")
            awsCognitoWrapper.getUserSession()?.idToken?.jwtToken
        } else {
            Logger2.debug("FAILED TO RESTORE SESSION")
            null
        }
    }

    override fun redirectToPasswordWall() {
        Logger2.debug("FAILED TO RESTORE SESSION - go to PasswordWall")
        // Without an app component instance, the redirect does nothing beyond the log line.
        val signedOutControl = AppComponentHolder.instance?.signInService
        signedOutControl?.resetAccountFlag()
    }

    override suspend fun getIdentityId(): String {
        // The wrapper's username field caches the identity id, so the identity pool is queried
        // only while it is null.
        if(awsCognitoWrapper.username == null) {
            try {
                if(awsCognitoWrapper.getUserSession() == null) {
                    awsCognitoWrapper.observeSignedIn().blockingGet()
                }
                Logger2.debug("flow: getting identity id")
                // register the user pool token as a login of the identity pool
                val credProvider = awsCognitoWrapper.credentialsProvider
                // If no session exists after the restore attempt, this throws a
                // NullPointerException, which the catch below logs and rethrows.
                val accessToken = awsCognitoWrapper.getUserSession()?.idToken?.jwtToken!!
                val logins = HashMap<String, String>()
                // The key names the user pool as a login provider, e.g. region eu-west-1 and pool
                // id X give cognito-idp.eu-west-1.amazonaws.com/X.
                logins["cognito-idp.${awsCognitoWrapper.config!!.region}.amazonaws.com/${awsCognitoWrapper.config!!.auth.userPoolId}"] = accessToken
                credProvider?.setLogins(logins)
                val awsCredentialsResult = credProvider?.identityId!!
                awsCognitoWrapper.username = awsCredentialsResult
                Logger2.debug("flow: done getting identity id $awsCredentialsResult")
            } catch(e: Exception) {
                Logger2.debug("flow: failed to get identity id")
                Logger2.error(e)
                throw e
            }
        }
        return awsCognitoWrapper.username!!
    }

    override fun clearAllCredentials() {
        awsCognitoWrapper.clearAllCredentials()
    }

    /**************************************************************************************
     * Non Interface methods
     **************************************************************************************/

    fun forgotPassword(email: String): Single<ForgotPasswordContinuation> {
        return awsCognitoWrapper.userLookupObservable(email)
    }

    /** Sends the account's confirmation email again. */
    fun resendEmail(email: String): Single<Unit> = awsCognitoWrapper.resendConfirmationObservable(email)

    fun signIn(userName: String, password: String): Single<Boolean> {
        return awsCognitoWrapper.signInObservable(userName, password)
    }

    /** Sets a new password with the code that forgotPassword had sent. */
    fun confirmPassword(login: String, newPassword: String, code: String): Single<Unit> = Single.create {
        // The Single's emitter is handed to ForgotPasswordResultHandler, so the Single reports
        // whatever that handler signals for this call.
        awsCognitoWrapper.userPool.getUser(login).confirmPassword(code, newPassword, ForgotPasswordResultHandler(it))
    }
}
