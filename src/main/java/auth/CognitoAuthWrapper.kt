package auth

import android.content.Context
import app.data.AWSConfigService
import rx.Observable2
import ops.FallbackObservable
import ops.Just
import ops.MappedObservable
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.util.CognitoJWTParser
import com.amazonaws.regions.Regions
import com.amazonaws.services.iot.AWSIotClient
import com.peldero.bfc.model.AWSConfig
import kotlinx.coroutines.runBlocking

class CognitoAuthWrapper(
    private val context: Context,
    private val awsConfigService: AWSConfigService
) {
    private var userSession: CognitoUserSession? = null
    private var config: AWSConfig? = null
    private var credentialsProvider: CognitoCachingCredentialsProvider? = null
    private var username: String? = null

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
    fun observeSignedIn() : Observable2<Boolean> {
        val currentUser = Just { userPool.currentUser }
        val session = FallbackObservable(currentUser) { user -> Just { user.cachedSession } }
        return MappedObservable(session) { isSessionValid(it) }
    }

    /**
     * This stays null until the userPool getter first builds the pool, and is reused afterwards.
     */
    private var _userPool : CognitoUserPool? = null

}
