package session

import app.data.PreferenceStore
import auth.CognitoAuthWrapper
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import io.reactivex.rxjava3.core.Single

/**
 * Caches a token and looks an account up by its email (MultiTask kind 13 runs the two in that
 * order). The token goes to the app's preference store; the lookup is the user pool's.
 */
class SessionHandler(
    private val preferenceStore: PreferenceStore,
    @JvmField val accountService: AccountLookup
) {
    fun cacheToken(token: String?) {
        preferenceStore.setToken(token)
    }

    /** The user pool's lookup of an account by email. */
    class AccountLookup(private val authWrapper: CognitoAuthWrapper) {
        fun lookupAccount(email: String): Single<ForgotPasswordContinuation> =
            authWrapper.userLookupObservable(email)
    }
}
