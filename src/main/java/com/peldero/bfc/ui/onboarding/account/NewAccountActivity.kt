/*
 * Runs the sign-up screen: the email, password and confirmation fields copy their text into
 * NewAccountViewModel on every keystroke and push a new formValidity value. The register button
 * checks the view model's values with the CredentialValidator. If all checks pass it starts the
 * sign-up task as an RxJava Single; otherwise it pushes ValidationError and PasswordRequirement
 * lists into the view model's subjects. onCreate subscribes NewAccountObserver instances to those
 * subjects to update the screen. onCreate reads viewModel throughout, so setupViewModel must have
 * run before it.
 */
package com.peldero.bfc.ui.onboarding.account

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import analytics2.AnalyticsEvent
import auth.CognitoLoginTask
import app.base2.BaseActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.peldero.bfc.application.App
import com.peldero.bfc.service.PasswordRequirement
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import app.di.AppComponent3
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import ui.onboarding.observers.AccountStateObserver
import ui.onboarding.observers.NewAccountObserver
import app.prefs.AppPreferences
import app.prefs.SecureUserStore
import app.provider.CognitoSessionManager
import repository.PasswordResetRepository as QuestionRepository
import app.util.bind as bindTo
import app.data.CredentialValidator

class NewAccountActivity : BaseActivity<NewAccountViewModel>() {
    /**
     * The toolbar only exists after setContentView in onCreate, so this anchor is only usable
     * after that.
     */
    override fun getAnchorView(): View = findViewById<Toolbar>(R.id.toolbar)
    /**
     * Builds the view model and stores from AppComponent3. The cast throws ClassCastException for
     * any other component type, and viewModel throws UninitializedPropertyAccessException
     * until this has run.
     */
    override fun setupViewModel() {
        val c = App.appComponent as AppComponent3
        bleSyncService = c.bleSyncServiceProvider.get()
        fluMapService = c.fluMapServiceProvider.get()
        navigationManager = c.feverCareCallbacksProvider.get()
        networkService = c.networkProvider.get()
        pendingMeasurementHandlingService = c.stepNotifierProvider.get()
        awsConfigService = c.deviceRepositoryProvider.get()

        // The repository built here is later read back as registrationService, and its
        // sessionManager is cast to CognitoSessionManager on each register click.
        viewModel = NewAccountViewModel(
            QuestionRepository(c.sessionStoreFactoryProvider.get()),
            c.credentialValidatorProvider.get(),
            c.newTaskRunner(),
            c.newNetworkClient()
        )
        // Both stores are filled only here, after viewModel is built.
        sessionStore = c.syncServiceProvider.get()
        tracker = c.settingsProvider.get()
    }

    /**
     * lateinit, so reading it before setupViewModel throws UninitializedPropertyAccessException.
     */
    lateinit var sessionStore: SecureUserStore

    lateinit var tracker: AppPreferences

    override lateinit var viewModel: NewAccountViewModel
    /**
     * Overwritten on each register click from the fields: the login is trimmed, the password is
     * kept as typed. These are the values handed to CognitoLoginTask.
     */
    @JvmField
    var login: String = ""
    @JvmField
    var password: String = ""

    /** The type under which the compiled Java callers hold the companion. */
    abstract class Launcher

    companion object : Launcher() {
        /**
         * Uses a plain Intent with no extras, so the screen always opens with empty fields and a
         * fresh form state.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, NewAccountActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_new_account)

        findViewById<ImageButton>(R.id.closeButton).setOnSafeClickListener {
            onBackPressed()
        }

        // The sign-up task and the error lists are the only two outcomes of a click; the two
        // branches never both run.
        findViewById<MaterialButton>(R.id.registerButton).setOnSafeClickListener {
            login = findViewById<TextInputEditText>(R.id.registerLoginEdit).text.toString().trim()
            password = findViewById<TextInputEditText>(R.id.registerPasswordEdit).text.toString()

            val validationService: CredentialValidator = viewModel.accountCreationValidationService

            // All three checks must pass. For example, password "Abc12345!" with confirmation
            // "Abc12345" fails the equality test and goes to the else branch.
            if (validationService.isValidEmail(
                    viewModel.email
                ) && validationService.missingPasswordRequirements(viewModel.password)
                    .isEmpty() && viewModel.password == viewModel.confirmPassword
            ) {

                // Loading is signalled before the task is built, so the spinner state is already
                // set when the Single is subscribed.
                viewModel.loadingState.onNext(true)
                // The cast throws ClassCastException if the repository holds any other session
                // manager type.
                val cognito = (viewModel.registrationService.sessionManager as CognitoSessionManager).cognitoWrapper
                val authTask = CognitoLoginTask(login, password, cognito, 0)
                // Runs the sign-up call and reports success or failure back to the view model
                io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(io.reactivex.rxjava3.internal.operators.single.SingleCreate(authTask)).subscribe(
                    AccountStateObserver(viewModel, 0),
                    AccountStateObserver(viewModel, 1)
                ).bindTo(viewModel)


            } else {
                // The password watcher and password focus handler set this back to false, so error
                // display lasts only until the password is edited or focused.
                viewModel.showErrors = true
                // Errors collect in a fixed order (email, password rules, mismatch), and several
                // can be reported from one click.
                val errors = mutableListOf<NewAccountViewModel.ValidationError>()

                if (!validationService.isValidEmail(viewModel.email)) {
                    errors.add(NewAccountViewModel.ValidationError.EmailInvalid)
                }

                // The requirement list also goes to serviceErrors, so the per-rule checkboxes show
                // exactly which rules the typed password misses.
                val passwordErrors: List<PasswordRequirement> =
                    validationService.missingPasswordRequirements(password)
                if (passwordErrors.isNotEmpty()) {
                    errors.add(NewAccountViewModel.ValidationError.PasswordInvalid)
                    viewModel.serviceErrors.onNext(passwordErrors)
                }

                if (password != viewModel.confirmPassword) {
                    errors.add(NewAccountViewModel.ValidationError.PasswordDoesNotMatch)
                }

                // An empty list is never pushed to validationErrors.
                if (errors.isNotEmpty()) {
                    viewModel.validationErrors.onNext(errors)
                }
            }
        }
        // With ON_ERROR_MISSING, an error emitted on these subjects goes to RxJavaPlugins' global
        // handler as OnErrorNotImplementedException. EMPTY_ACTION ignores completion.
        val onError = io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING
        val onComplete = io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        // BehaviorSubject replays its latest value to each new subscriber, so a recreated activity
        // gets the last submit, error and validity states at once.
        viewModel.submitSignal.subscribe(NewAccountObserver(this, 0), onError, onComplete)
        viewModel.serviceErrors.subscribe(NewAccountObserver(this, 1), onError, onComplete)
        viewModel.formValidity.subscribe(NewAccountObserver(this, 2), onError, onComplete)
        viewModel.validationErrors.subscribe(NewAccountObserver(this, 3), onError, onComplete)

        val emailEdit = findViewById<TextInputEditText>(R.id.registerLoginEdit)
        emailEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s?.trim()?.toString() ?: ""
                viewModel.email = text

                // isFormValid only checks that fields are non-empty, not the email format. The
                // format is checked on the register click.
                viewModel.formValidity.onNext(viewModel.isFormValid())

                // Any edit hides the email error state right away, without waiting for a new
                // submit.
                findViewById<CustomTextInputLayout>(R.id.registerLoginEditLayout).isErrorEnabled =
                    false
                findViewById<TextView>(R.id.errorEmail).setGone()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Called with true when the field gains focus. Only then are the email error state and
        // message cleared; losing focus changes nothing.
        findViewById<CustomTextInputLayout>(R.id.registerLoginEditLayout).onFocusChanged = {
            if (it) {
                with(findViewById<CustomTextInputLayout>(R.id.registerLoginEditLayout)) {
                    isErrorEnabled = false
                }

                with(findViewById<TextView>(R.id.errorEmail)) {
                    setGone()
                }
            }
        }

        val passwordEdit = findViewById<TextInputEditText>(R.id.registerPasswordEdit)
        passwordEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke resets the requirement text and the checkboxes to their normal
                // look, then pushes the live list of missing rules.
                with(findViewById<TextView>(R.id.passwordRequirements)) {
                    setTextColor(ContextCompat.getColor(this@NewAccountActivity, R.color.appBlack))
                }
                setCheckboxErrorState(false)

                // The password is not trimmed, unlike the email, so leading or trailing spaces
                // count toward the rules and the match.
                val text = s?.toString() ?: ""
                viewModel.showErrors = false
                val rules = viewModel.accountCreationValidationService.missingPasswordRequirements(text)
                viewModel.serviceErrors.onNext(rules)

                viewModel.password = text

                viewModel.formValidity.onNext(viewModel.isFormValid())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Gaining focus clears the password error look and showErrors, the same as typing does,
        // but pushes no new requirement list.
        findViewById<CustomTextInputLayout>(R.id.registerPasswordEditLayout).onFocusChanged = {
            if (it) {
                with(findViewById<TextView>(R.id.passwordRequirements)) {
                    setTextColor(ContextCompat.getColor(this@NewAccountActivity, R.color.appBlack))
                }
                setCheckboxErrorState(false)
                viewModel.showErrors = false

                with(findViewById<CustomTextInputLayout>(R.id.registerPasswordEditLayout)) {
                    isErrorEnabled = false
                }
            }
        }

        val confirmPasswordEdit = findViewById<TextInputEditText>(R.id.confirmPasswordEdit)
        confirmPasswordEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s?.toString() ?: ""
                // Stored as typed and compared with exact equality on register, so "abc" and "abc
                // " do not match.
                viewModel.confirmPassword = text
                viewModel.formValidity.onNext(viewModel.isFormValid())
                // Editing the confirmation hides the mismatch error until the next register click.
                with(findViewById<CustomTextInputLayout>(R.id.confirmPasswordEditLayout)) {
                    isErrorEnabled = false
                }

                with(findViewById<TextView>(R.id.errorPassword)) {
                    setGone()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<CustomTextInputLayout>(R.id.confirmPasswordEditLayout).onFocusChanged = {
            if (it) {
                with(findViewById<CustomTextInputLayout>(R.id.confirmPasswordEditLayout)) {
                    isErrorEnabled = false
                }

                with(findViewById<TextView>(R.id.errorPassword)) {
                    setGone()
                }
            }
        }


    }

    /**
     * true puts all five requirement checkboxes into the error drawable and error colour selector;
     * false restores the normal drawable and the appBlack text colour.
     */
    fun setCheckboxErrorState(boolean: Boolean) {
        if (boolean) {
            // One ColorStateList instance is shared by all five checkboxes.
            val textCheckboxSelector: ColorStateList? =
                ContextCompat.getColorStateList(this, R.color.text_checkbox_error_selector)
            findViewById<MaterialCheckBox>(R.id.numbersNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_error_selector)
                setTextColor(textCheckboxSelector)
            }

            findViewById<MaterialCheckBox>(R.id.uppercaseNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_error_selector)
                setTextColor(textCheckboxSelector)
            }

            findViewById<MaterialCheckBox>(R.id.lowercaseNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_error_selector)
                setTextColor(textCheckboxSelector)
            }

            findViewById<MaterialCheckBox>(R.id.min8CharacterNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_error_selector)
                setTextColor(textCheckboxSelector)
            }

            findViewById<MaterialCheckBox>(R.id.specialCharacterNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_error_selector)
                setTextColor(textCheckboxSelector)
            }

        } else {
            val primaryColor = ContextCompat.getColor(this, R.color.appBlack)
            findViewById<MaterialCheckBox>(R.id.numbersNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_selector)
                setTextColor(primaryColor)
            }

            findViewById<MaterialCheckBox>(R.id.uppercaseNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_selector)
                setTextColor(primaryColor)
            }

            findViewById<MaterialCheckBox>(R.id.lowercaseNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_selector)
                setTextColor(primaryColor)
            }

            findViewById<MaterialCheckBox>(R.id.min8CharacterNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_selector)
                setTextColor(primaryColor)
            }

            findViewById<MaterialCheckBox>(R.id.specialCharacterNeeded).apply {
                setButtonDrawable(R.drawable.checkbox_selector)
                setTextColor(primaryColor)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen from the background logs the event
        // again.
        viewModel.track(AnalyticsEvent.USER_ACCOUNT_CREATION_SIGNUP_FORM)
    }
    /**
     * Forwards straight to findViewById on each call; nothing is cached.
     */
    fun findCachedView(id: Int): android.view.View? = findViewById(id)
}
