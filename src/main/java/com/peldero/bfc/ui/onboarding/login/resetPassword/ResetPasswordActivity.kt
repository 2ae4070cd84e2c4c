/*
 * Drives the screen where a user enters an emailed reset code and a new password twice, then
 * submits them through ResetPasswordViewModel. Each field's text watcher copies its text into the
 * view model and pushes isFormFilled into submitEnabled, while edits and focus clear earlier error
 * marks. The activity reacts to three view-model subjects: closeEvents after a successful reset,
 * passwordErrors for requirement checks, and formErrors for failures found on submit. The address
 * comes from the EMAIL_PARAM extra and is reused by the resend and submit buttons, and back
 * navigation returns to ForgotPasswordActivity.
 */
package com.peldero.bfc.ui.onboarding.login.resetPassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base2.BaseActivity
import app.di.AppComponent3
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.onboarding.login.forgotPassword.ForgotPasswordActivity
import com.peldero.bfc.ui.onboarding.login.resetPassword.ResetPasswordViewModel.ValidationError
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import repository.PasswordResetRepository

class ResetPasswordActivity : BaseActivity<ResetPasswordViewModel>(){
    /**
     * Supplies the toolbar as the anchor view that BaseActivity asks for.
     */
    override fun getAnchorView(): View =
        findViewById<Toolbar>(R.id.toolbar)

    /**
     * Assigned in setupViewModel, and onCreate reads it right after super.onCreate, so it must be
     * set by then or Kotlin throws UninitializedPropertyAccessException.
     */
    override lateinit var viewModel: ResetPasswordViewModel

    /** The type under which the compiled Java callers hold the companion. */
    abstract class ResetPasswordCompanion

    companion object : ResetPasswordCompanion() {}

    override fun setupViewModel() {
        // The cast throws ClassCastException if the application's component is of any other type.
        // This one component supplies both the inherited service fields and the view model's
        // dependencies.
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()

        // Every call builds a new view model and repository, with a network client from
        // newNetworkClient rather than the provider that fills networkService above.
        viewModel = ResetPasswordViewModel(
            resetRepository = PasswordResetRepository(appComponent.sessionStoreFactoryProvider.get()),
            accountCreationValidationService = appComponent.credentialValidatorProvider.get(),
            networkService = appComponent.newNetworkClient()
        )
    }

    /**
     * Switches all five requirement checkboxes together, whichever requirements are actually
     * missing. True gives them the error drawable and an error color state list. False restores
     * the normal drawable and the single appBlack color.
     */
    fun setRequirementsErrorState(isError: Boolean){
        if (isError){
            val errorColorStateList = ContextCompat.getColorStateList(
                this,
               R.color.text_checkbox_error_selector
            )
            findViewById<MaterialCheckBox>(R.id.numbersNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_error_selector)
                setTextColor(errorColorStateList)
            }
            findViewById<MaterialCheckBox>(R.id.uppercaseNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_error_selector)
                setTextColor(errorColorStateList)
            }

            findViewById<MaterialCheckBox>(R.id.lowercaseNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_error_selector)
                setTextColor(errorColorStateList)
            }
            findViewById<MaterialCheckBox>(R.id.min8CharacterNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_error_selector)
                setTextColor(errorColorStateList)
            }

            findViewById<MaterialCheckBox>(R.id.specialCharacterNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_error_selector)
                setTextColor(errorColorStateList)
            }
        }else{
            val appBlackColor = ContextCompat.getColor(
                this,
                R.color.appBlack
            )
            findViewById<MaterialCheckBox>(R.id.numbersNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_selector)
                setTextColor(appBlackColor)
            }
            findViewById<MaterialCheckBox>(R.id.uppercaseNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_selector)
                setTextColor(appBlackColor)
            }

            findViewById<MaterialCheckBox>(R.id.lowercaseNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_selector)
                setTextColor(appBlackColor)
            }
            findViewById<MaterialCheckBox>(R.id.min8CharacterNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_selector)
                setTextColor(appBlackColor)
            }

            findViewById<MaterialCheckBox>(R.id.specialCharacterNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_selector)
                setTextColor(appBlackColor)
            }
        }
    }

    override fun onBackPressed() {
        // The flag is false when either the extras bundle or the extra is missing. It is passed
        // back to ForgotPasswordActivity.
        val showCountryCode = intent.extras?.getBoolean("SHOW_COUNTRY_CODE_PARAM", false) ?: false
        ForgotPasswordActivity.start(this, showCountryCode)
        // super.onBackPressed is not called, and finishing here keeps this screen from staying
        // beneath the newly started one.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        // Without an e-mail address there is nothing to reset
        intent.extras?.getString("EMAIL_PARAM")?.apply {
            // Inside apply, this is the e-mail string, while getString is the activity's resource
            // lookup. The ?: run branch runs only when the extras or the EMAIL_PARAM string is
            // null.
            findViewById<TextView>(R.id.description).text = getString(R.string.reset_password_description, this)
        } ?: run {
            finish()
        }

        findViewById<ImageButton>(R.id.closeButton).setOnSafeClickListener{
            // The close button takes the same path as back, so both lead to
            // ForgotPasswordActivity.
            onBackPressed()
        }
        viewModel.closeEvents
            .subscribe(
                {
                    // Runs after a successful reset. Clearing each field fires its text watcher
                    // below, which writes "" into the view model and pushes false into
                    // submitEnabled.
                    findViewById<TextInputEditText>(R.id.resetCode).setText("")
                    findViewById<TextInputEditText>(R.id.newPassword).setText("")
                    findViewById<TextInputEditText>(R.id.confirmPassword).setText("")
                },
                {},
                {}
            )
        viewModel.passwordErrors
            .subscribe {
                // The label goes back to appBlack on every emission, so a red label from an
                // earlier formErrors emission is cleared by the next requirement list.
                findViewById<TextView>(R.id.passwordRequirements).setTextColor(ContextCompat.getColor(this, R.color.appBlack))
                // A non-empty list gives every checkbox the error style, and an empty list
                // restores them and clears submitting.
                if (it.isNotEmpty()){
                    setRequirementsErrorState(true)
                }else{
                    setRequirementsErrorState(false)
                    viewModel.submitting = false
                }
            }
        viewModel.submitEnabled
            .subscribe {
                // submitEnabled has no initial value, so the button keeps its layout-defined state
                // until the first text change.
                findViewById<MaterialButton>(R.id.resetPassword).isEnabled = it
            }
        viewModel.formErrors
            .subscribe {
                // Any submit-time error, even a mismatch alone, gives all requirement checkboxes
                // the error style.
                setRequirementsErrorState(true)
                it.forEach { error ->
                    when(error){
                        // For example, a confirmation that differs from the new password yields
                        // PasswordDoesNotMatch. The message stays visible until the confirmation
                        // field is edited or focused.
                        ValidationError.PasswordDoesNotMatch -> {
                            findViewById<TextView>(R.id.errorPassword).apply {
                                text = resources.getString(R.string.alert_passwords_must_match)
                                visibility = View.VISIBLE
                            }
                        }
                        ValidationError.PasswordInvalid -> {
                            // This runs after the passwordErrors subscriber has reset the label to
                            // black, because the view model emits passwordErrors before
                            // formErrors.
                            findViewById<TextView>(R.id.passwordRequirements).setTextColor(ContextCompat.getColor(this, R.color.appRed))
                        }
                    }
                }
            }

        findViewById<TextInputEditText>(R.id.resetCode).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null text is stored as "", which isFormFilled treats as not filled.
                viewModel.verificationCode = s?.toString() ?: ""
                viewModel.submitEnabled.onNext(viewModel.isFormFilled)
                findViewById<CustomTextInputLayout>(R.id.resetCodeLayout).isErrorEnabled = false
            }

        })
        findViewById<CustomTextInputLayout>(R.id.resetCodeLayout).onFocusChanged = { hasFocus ->
            if (hasFocus){
                findViewById<CustomTextInputLayout>(R.id.resetCodeLayout).isErrorEnabled = false
            }
        }

        findViewById<TextInputEditText>(R.id.newPassword).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                findViewById<TextView>(R.id.passwordRequirements).setTextColor(ContextCompat.getColor(this@ResetPasswordActivity, R.color.appBlack))
                // BehaviorSubject delivers synchronously, so the passwordErrors subscriber
                // restyles the checkboxes before the lines below run. The
                // setRequirementsErrorState(false) at the end then leaves them in the normal style
                // after each keystroke.
                viewModel.passwordErrors.onNext(viewModel.accountCreationValidationService.missingPasswordRequirements(s?.toString() ?: ""))
                viewModel.newPassword = s?.toString() ?: ""
                viewModel.submitEnabled.onNext(viewModel.isFormFilled)

                findViewById<CustomTextInputLayout>(R.id.newPasswordLayout).isErrorEnabled = false
                findViewById<TextView>(R.id.passwordRequirements).setTextColor(ContextCompat.getColor(this@ResetPasswordActivity, R.color.appBlack))
                viewModel.submitting = false
                setRequirementsErrorState(false)
            }

        })
        // Focusing this field clears every error mark tied to the new password, including the red
        // label and the checkbox error styles.
        findViewById<CustomTextInputLayout>(R.id.newPasswordLayout).onFocusChanged = { hasFocus ->
            if (hasFocus){
                findViewById<CustomTextInputLayout>(R.id.newPasswordLayout).isErrorEnabled = false
                findViewById<TextView>(R.id.passwordRequirements).setTextColor(ContextCompat.getColor(this@ResetPasswordActivity, R.color.appBlack))
                viewModel.submitting = false
                setRequirementsErrorState(false)
            }
        }

        findViewById<TextInputEditText>(R.id.confirmPassword).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.confirmPassword = s?.toString() ?: ""
                viewModel.submitEnabled.onNext(viewModel.isFormFilled)
                findViewById<CustomTextInputLayout>(R.id.confirmPasswordLayout).isErrorEnabled = false
                // Editing the confirmation hides the mismatch message that the formErrors
                // subscriber showed.
                findViewById<TextView>(R.id.errorPassword).setGone()
            }

        })
        findViewById<CustomTextInputLayout>(R.id.confirmPasswordLayout).onFocusChanged = { hasFocus ->
            if (hasFocus){
                findViewById<CustomTextInputLayout>(R.id.confirmPasswordLayout).isErrorEnabled = false
                findViewById<TextView>(R.id.errorPassword).setGone()
            }
        }

        findViewById<Button>(R.id.resend).setOnSafeClickListener {
            // Nothing is sent when the EMAIL_PARAM extra is missing. Otherwise the address shown
            // in the description asks for a new code.
            intent.getStringExtra("EMAIL_PARAM")?.let {
                viewModel.initiateReset(it)
            }
        }

        findViewById<MaterialButton>(R.id.resetPassword).setOnSafeClickListener {
            // The e-mail is passed as the login, and the view model validates the form before
            // anything is sent.
            intent.getStringExtra("EMAIL_PARAM")?.let {
                viewModel.resetPassword(it)
            }
        }
    }
}
