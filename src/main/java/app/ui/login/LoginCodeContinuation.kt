/*
 * A suspend callback that ignores its scope and marks the login model's step state as not logged
 * in.
 */
package app.ui.login

import kotlinx.coroutines.CoroutineScope

class LoginCodeContinuation(private val loginModel: LoginModel) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		loginModel.stepState.setUserLoggedIn(false)
	}
}
