package app.bundles

import app.ui.login.LoginCodeContinuation
import app.ui.login.LoginModel
import java.util.concurrent.Callable
import kotlinx.coroutines.runBlocking

/**
 * The login screen's request: signs in with Cognito, then (through LoginCodeContinuation) marks
 * the user logged in, which resolves the next onboarding step. The verification code the screen
 * may hold is kept with the request; the sign-in call itself takes only login and password.
 */
class LoginRequest(
    private val model: LoginModel,
    val code: String?,
    private val login: String,
    private val password: String
) : Callable<Boolean> {
    override fun call(): Boolean {
        val signedIn = model.authService.signIn(login, password).blockingGet()
        runBlocking { LoginCodeContinuation(model).invoke(this) }
        return signedIn
    }
}
