package auth

import android.content.Context
import app.data.AWSConfigService
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.util.CognitoJWTParser
import com.amazonaws.regions.Regions
import com.amazonaws.services.iot.AWSIotClient
import com.peldero.bfc.model.AWSConfig
import kotlinx.coroutines.runBlocking

class CognitoAuthWrapper(
    private val context: Context,
    private val awsConfigService: AWSConfigService
) {
    @JvmField
    var userSession: CognitoUserSession? = null
    @JvmField
    var config: AWSConfig? = null
    @JvmField
    var credentialsProvider: CognitoCachingCredentialsProvider? = null
    var username: String? = null

    /**
     * The pool is built on first access, and that access blocks the calling thread while the
     * config is fetched.
     */
    val userPool: CognitoUserPool
        get() {
            return _userPool ?: kotlin.run {
                runBlocking {
                    config = awsConfigService.getAWSConfig()
                    _userPool = CognitoUserPool(
                        context,
                        config!!.auth.userPoolId,
                        config!!.auth.clientId,
                        config!!.auth.clientSecret,
                        Regions.fromName(config!!.region)
                    )
                    credentialsProvider = CognitoCachingCredentialsProvider(
                        context,
                        config!!.auth.identityPoolId,
                        Regions.fromName(config!!.region)
                    )
                    val providerManager = CognitoCachingCredentialsProvider(
                        context,
                        config!!.auth.userPoolId, Regions.fromName(config!!.region)
                    )

                    AWSIotClient(providerManager)
                }
                // The block above assigns the pool unless it throws, so this only guards the
                // nullable field.
                return _userPool ?: throw RuntimeException("Failed to create AWS user pool")
            }
        }

    /**
     * True only when all three tokens exist and the access token yields a username claim. A parse
     * error gives false.
     */
    fun isSessionValid(_userSession: CognitoUserSession): Boolean {
        var result = false
        if (_userSession.idToken != null && _userSession.refreshToken != null && _userSession.accessToken != null) {
            var username: String? = null
            try {
                username = CognitoJWTParser.getClaim(
                    _userSession.accessToken.jwtToken,
                    "username"
                )
            } catch (e: Exception) {
                // An unreadable access token counts as no signed-in user
            }
            if (null != username) {
                result = true
            }
        }
        return result
    }

    /**
     * Emits whether the pool's current user has a valid cached session.
     */
    fun observeSignedIn() : Single<Boolean> {
        val currentUser = Single.fromCallable { userPool.currentUser }
        val session = currentUser.flatMap { signInTask(SessionTask(this, 0)) }
        return session.map { isSessionValid(it) }
    }

    /**
     * Signs in with the pool, keeps the session and emits whether it is valid.
     */
    fun signInObservable(userName: String, password: String): Single<Boolean> =
        signInTask(CognitoLoginTask(userName, password, this, 1)).map { isSessionValid(it) }

    /**
     * Runs a sign-in task and keeps the session it yields.
     */
    @Suppress("UNCHECKED_CAST")
    private fun signInTask(task: SingleOnSubscribe<*>): Single<CognitoUserSession> =
        Single.create(task as SingleOnSubscribe<CognitoUserSession>)
            .doOnSuccess(SessionTask(this, 1) as Consumer<CognitoUserSession>)

    /**
     * Registers a new account; the pool sends it a confirmation code.
     */
    fun signUpObservable(userName: String, password: String): Single<Unit> =
        Single.create(CognitoLoginTask(userName, password, this, 0) as SingleOnSubscribe<Unit>)

    /**
     * Asks the pool for a password reset code; emits the continuation that takes the code and the
     * new password.
     */
    fun userLookupObservable(email: String): Single<ForgotPasswordContinuation> =
        Single.create(UserLookupTask(this, email, 1) as SingleOnSubscribe<ForgotPasswordContinuation>)

    /**
     * Asks the pool to send the account's confirmation code again.
     */
    fun resendConfirmationObservable(email: String): Single<Unit> =
        Single.create(UserLookupTask(this, email, 0) as SingleOnSubscribe<Unit>)

    /**
     * The session the last sign-in or restore kept.
     */
    fun getUserSession(): CognitoUserSession? = userSession

    /**
     * Forgets the session so the next one is fetched again.
     */
    fun clearSession() {
        userSession = null
    }

    /**
     * Signs the user out of the pool and clears the identity pool's credentials.
     */
    fun clearAllCredentials() {
        userPool.currentUser.signOut()
        credentialsProvider?.clear()
        userSession = null
        username = null
    }

    /**
     * This stays null until the userPool getter first builds the pool, and is reused afterwards.
     */
    private var _userPool : CognitoUserPool? = null

}
