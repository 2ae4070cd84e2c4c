/*
 * Holds the reset form's typed values and makes two repository calls, one to request a code and
 * one to submit the new password. Outcomes go out through RxJava subjects that the activity
 * observes. resetPassword calls the repository only when the password meets every requirement and
 * matches the confirmation; otherwise it emits the specific failures.
 */
package com.peldero.bfc.ui.onboarding.login.resetPassword

import app.base2.BaseViewModel
import app.base2.AppStateHolder as NetworkService
import com.peldero.bfc.service.PasswordRequirement
import io.reactivex.rxjava3.subjects.BehaviorSubject
import repository.PasswordResetRepository
import app.util.applySchedulers
import app.util.bind as disposedBy
import app.data.CredentialValidator

class ResetPasswordViewModel(
    private val resetRepository: PasswordResetRepository,
    val accountCreationValidationService: CredentialValidator,
    networkService: NetworkService
): BaseViewModel(networkService) {

    @JvmField
    val closeEvents: BehaviorSubject<Unit> = BehaviorSubject.create()
    /**
     * None of these subjects has an initial value, so subscribers receive nothing until the first
     * onNext.
     */
    val submitEnabled: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val passwordErrors: BehaviorSubject<List<PasswordRequirement>> = BehaviorSubject.create()
    val formErrors: BehaviorSubject<List<ValidationError>> = BehaviorSubject.create()

    /**
     * Set to true on every resetPassword call, and cleared by the activity when the new password
     * is edited or focused.
     */
    @JvmField
    var submitting = false
    var newPassword = ""
    var confirmPassword = ""
    var verificationCode = ""

    val isFormFilled: Boolean
        get() {
            // Only emptiness is checked here, so "1" in each field already counts as filled.
            return newPassword.isNotEmpty() &&
                    confirmPassword.isNotEmpty() &&
                    verificationCode.isNotEmpty()
        }

    /**
     * Loading stops on both success and error; an error is reported.
     */
    fun initiateReset(email: String){
        loadingState.onNext(true)
        // disposedBy ties the subscription's lifetime to this view model.
        resetRepository.forgotPassword(email)
            .applySchedulers()
            .subscribe(
                {
                    loadingState.onNext(false)
                },
                {
                    loadingState.onNext(false)
                    errorState.onNext(it)
                }
            ).disposedBy(this)
    }

    fun resetPassword(login: String){
        val errors = ArrayList<ValidationError>()
        submitting = true
        val isInvalid = accountCreationValidationService.missingPasswordRequirements(newPassword).isNotEmpty()
        if (!isInvalid && newPassword == confirmPassword){
            loadingState.onNext(true)
            resetRepository.resetPassword(login, newPassword, verificationCode)
                .applySchedulers()
                .subscribe(
                    {
                        loadingState.onNext(false)
                        // Emitted only after the repository call succeeds; the activity then
                        // clears the fields.
                        closeEvents.onNext(Unit)
                    },
                    {
                        loadingState.onNext(false)
                        errorState.onNext(it)
                    }
                ).disposedBy(this)
        } else {

            val invalidPasswordErrors = accountCreationValidationService.missingPasswordRequirements(newPassword)
            if (invalidPasswordErrors.isNotEmpty()){
                errors.add(ValidationError.PasswordInvalid)
                // passwordErrors is emitted before formErrors, and the activity relies on this
                // order to end with a red requirements label.
                passwordErrors.onNext(invalidPasswordErrors)
            }
            if (newPassword != confirmPassword){
                errors.add(ValidationError.PasswordDoesNotMatch)
            }

            if (errors.isNotEmpty()){
                formErrors.onNext(errors)
            }
        }
    }

    enum class ValidationError{
        PasswordDoesNotMatch,
        PasswordInvalid
    }

}
