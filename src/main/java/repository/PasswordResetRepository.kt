package repository

import app.provider.CognitoSessionManager
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import io.reactivex.rxjava3.core.Single

/**
 * The two steps of a password reset with the sign-in service: a reset code is mailed for an
 * email, then the code sets the new password of that login.
 */
class PasswordResetRepository(val sessionManager: CognitoSessionManager) {

    fun forgotPassword(email: String): Single<ForgotPasswordContinuation> =
        sessionManager.forgotPassword(email)

    fun resetPassword(login: String, newPassword: String, verificationCode: String): Single<Unit> =
        sessionManager.confirmPassword(login, newPassword, verificationCode)
}
