/*
 * Used as a String callback: it pushes the submitted code onto the login view model's
 * codeSubmitted stream, then stores it as verificationCode.
 */
package app.ui.login

import com.peldero.bfc.ui.onboarding.login.LoginActivity

class CodeSubmitHandler(private val activity: LoginActivity) : (String) -> Unit {
    override fun invoke(code: String) {
        activity.viewModel.let {
            it.codeSubmitted.onNext(code)
            it.verificationCode = code
        }
    }
}
