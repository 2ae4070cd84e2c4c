package com.peldero.bfc.ui.onboarding.account

import app.base2.AppStateHolder
import com.peldero.bfc.service.PasswordRequirement
import ml.b_2
import repository.QuestionRepository
import app.core.state.RegionAvailability
import app.ui.tracking.ScreenTrackAction
import app.data.CredentialValidator

class NewAccountViewModel(
    val registrationService: QuestionRepository,
    val accountCreationValidationService: CredentialValidator,
    tracker: RegionAvailability,
    appStateRepository: AppStateHolder
): ScreenTrackAction(tracker, appStateRepository, null) {

    val submitSignal = b_2<Unit>()
    val formValidity = b_2<Boolean>()
    val serviceErrors = b_2<List<PasswordRequirement>>()
    val validationErrors = b_2<List<ValidationError>>()

    var password: String = ""
    var confirmPassword: String = ""
    var email: String = ""

    var showErrors = false

    /**
     * Checks only that each field is non-empty; format and password rules wait for submit. A
     * whitespace-only email counts as empty, a password of spaces does not.
     */
    fun isFormValid(): Boolean = password.isNotEmpty() && email.trim().isNotEmpty() && confirmPassword.isNotEmpty()

    enum class ValidationError {
        PasswordDoesNotMatch,
        EmailInvalid,
        PasswordInvalid
    }
}
