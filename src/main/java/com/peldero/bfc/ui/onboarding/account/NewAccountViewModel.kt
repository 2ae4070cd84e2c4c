/*
 * Holds the sign-up form text and four BehaviorSubjects, through which the activity pushes form
 * state to its observers.
 */
package com.peldero.bfc.ui.onboarding.account

import app.base2.AppStateHolder
import com.peldero.bfc.service.PasswordRequirement
import io.reactivex.rxjava3.subjects.BehaviorSubject
import repository.PasswordResetRepository as QuestionRepository
import app.core.state.RegionAvailability
import app.ui.tracking.ScreenTrackAction
import app.data.CredentialValidator

class NewAccountViewModel(
    val registrationService: QuestionRepository,
    val accountCreationValidationService: CredentialValidator,
    tracker: RegionAvailability,
    appStateRepository: AppStateHolder
): ScreenTrackAction(tracker, appStateRepository, null) {

    /**
     * Created without a default value, so subscribers receive nothing until the first onNext.
     */
    val submitSignal = BehaviorSubject.create<Unit>()
    val formValidity = BehaviorSubject.create<Boolean>()
    val serviceErrors = BehaviorSubject.create<List<PasswordRequirement>>()
    val validationErrors = BehaviorSubject.create<List<ValidationError>>()

    /**
     * Written by the activity's watchers: password and confirmPassword are kept as typed, email is
     * already trimmed.
     */
    var password: String = ""
    var confirmPassword: String = ""
    var email: String = ""

    @JvmField
    var showErrors = false

    /**
     * Checks only that the fields are non-empty. With email "  ", password "x" and confirmation
     * "y", it returns false because of the blank email.
     */
    fun isFormValid(): Boolean = password.isNotEmpty() && email.trim().isNotEmpty() && confirmPassword.isNotEmpty()

    enum class ValidationError {
        PasswordDoesNotMatch,
        EmailInvalid,
        PasswordInvalid
    }
}
