/*
 * Runs the login screen by wiring the layout's fields and buttons to an injected LoginViewModel
 * and sending trimmed credentials to viewModel.login. The model's four event streams are each
 * handed to a LoginObserver bound to this activity. The login button starts disabled and is
 * re-checked on every edit of either text field. Back navigation logs the step state out, and
 * destruction removes the model from the step state's listeners.
 */
package com.peldero.bfc.ui.onboarding.login

import app.fever2.OnboardingStep
import android.os.Bundle
import android.view.View
import androidx.core.widget.doOnTextChanged
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.onboarding.login.forgotPassword.ForgotPasswordActivity
import com.kaz.braunthermometer.R
import app.base2.BaseActivity
import app.prefs.SecureUserStore
import app.ui.login.LoginObserver
import app.ui.login.LoginViewModel
import app.ui.pickers.setOnSafeClickListener
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity<LoginViewModel>() {

    // Both injected fields are filled only by the inject call in setupViewModel, so reading them
    // before that throws for an uninitialized lateinit.
    @Inject
    override lateinit var viewModel: LoginViewModel

    @Inject
    lateinit var deviceStore: SecureUserStore
    // Holds the last submitted login (trimmed) and password, and stays empty until the login
    // button is first clicked.
    @JvmField
    var login = ""
    @JvmField
    var password = ""

    companion object {}

    /**
     * The case number LoginObserver's step switch takes for each OnboardingStep ordinal: Loading 1,
     * CreateProfiles 2, PrivacyPolicyAcceptanceRequired 3, TermsAndConditionsAcceptanceRequired 4,
     * PairDevice 5, AllDone 6; the others 0 (no case).
     */
    object WhenMappings {
        @JvmField
        val `$EnumSwitchMapping$0` = IntArray(OnboardingStep.values().size).also {
            it[OnboardingStep.Loading.ordinal] = 1
            it[OnboardingStep.CreateProfiles.ordinal] = 2
            it[OnboardingStep.PrivacyPolicyAcceptanceRequired.ordinal] = 3
            it[OnboardingStep.TermsAndConditionsAcceptanceRequired.ordinal] = 4
            it[OnboardingStep.PairDevice.ordinal] = 5
            it[OnboardingStep.AllDone.ordinal] = 6
        }
    }

    override fun getAnchorView(): View {
        return toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        viewModel.observeModel()

        // Each stream gets its own LoginObserver, told apart by the index 0 to 3. These
        // subscriptions are made before loadInitialCountries runs, so anything it emits at once
        // has an observer.
        viewModel.navigationEvents.subscribe(LoginObserver(this, 0))
        viewModel.errorState.subscribe(LoginObserver(this, 1))
        viewModel.codeSubmitted.subscribe(LoginObserver(this, 2))
        viewModel.errorState2.subscribe(LoginObserver(this, 3))

        viewModel.loadInitialCountries()

        loginButton.setOnSafeClickListener {
            // Only the login is trimmed; the password is sent exactly as typed, spaces included.
            login = loginEdit.text.toString().trim()
            password = passwordEdit.text.toString()
            viewModel.login(login, password, viewModel.verificationCode)
        }

        forgotPassword.setOnSafeClickListener {
            ForgotPasswordActivity.start(
                this@LoginActivity,
                !viewModel.model.regionService.isRegionSelected()
            )
        }

        // doOnTextChanged reacts only to later edits, so the button stays disabled until the user
        // types in either field.
        loginButton.isEnabled = false

        loginEdit.doOnTextChanged { _, _, _, _ ->
            updateLoginButtonState()
        }

        passwordEdit.doOnTextChanged { _, _, _, _ ->
            updateLoginButtonState()
        }

        closeButton.setOnSafeClickListener {
            finish()
        }

        // The country field takes no typed input; a click first marks loading as true, then loads
        // the countries.
        countrySelectionEditText?.let {
            it.isFocusable = false
            it.setOnSafeClickListener {
                viewModel.loadingState.onNext(true)
                viewModel.loadCountries()
            }
        }
    }

    // A country must be chosen unless the step data already carries one.
    fun updateLoginButtonState() {
        // Example: login "  a " trims to "a", and password " " counts as non-empty because it is
        // not trimmed. With empty country text and no region selected, the button still stays
        // disabled.
        loginButton.isEnabled =
            loginEdit?.text?.trim()
                ?.isNotEmpty() == true && passwordEdit.text?.isNotEmpty() == true && ((countrySelectionEditText?.text?.isNotEmpty() == true) || viewModel.model.regionService.isRegionSelected())
    }

    override fun onBackPressed() {
        // The step state is logged out before super.onBackPressed finishes the activity.
        viewModel.model.stepState.logout()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.model.stepState.stepListeners.remove(viewModel.model)
    }

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

}
