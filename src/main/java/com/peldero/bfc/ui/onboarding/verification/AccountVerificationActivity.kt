/*
 * Shows the email verification step and lets the user log in or ask for the verification email
 * again. The login and password arrive as Intent extras written by start(). The login is shown as
 * the email. Continue passes both values to viewModel.login, and resend passes the login to
 * resendEmail. The loginError, loginSuccess and errorState streams each get an
 * AccountVerificationCallback for this activity, tagged 0, 1 and 2. setupViewModel fills the
 * base-class services and builds the view model from component parts before onCreate subscribes to
 * it.
 */
package com.peldero.bfc.ui.onboarding.verification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import analytics2.AnalyticsEvent
import app.base2.BaseActivity
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import app.onboarding.callbacks.AccountVerificationCallback
import app.onboarding.callbacks.OnboardingServices
import app.onboarding.callbacks.VerificationViewModel

class AccountVerificationActivity : BaseActivity<VerificationViewModel>() {
    /**
     * Assigned in setupViewModel; the subscriptions in onCreate depend on it.
     */
    override lateinit var viewModel : VerificationViewModel

    override fun getAnchorView(): View = findViewById(R.id.toolbar)
    override fun setupViewModel() {
        val c = App.appComponent as AppComponent3
        bleSyncService = c.bleSyncServiceProvider.get()
        fluMapService = c.fluMapServiceProvider.get()
        navigationManager = c.feverCareCallbacksProvider.get()
        networkService = c.networkProvider.get()
        pendingMeasurementHandlingService = c.stepNotifierProvider.get()
        awsConfigService = c.deviceRepositoryProvider.get()
        viewModel = VerificationViewModel(
            OnboardingServices(c.sessionStoreFactoryProvider.get(), c.onboardingServiceProvider.get()),
            c.newTaskRunner(),
            c.newNetworkClient()
        )
    }

    /**
     * Finishes directly instead of calling the superclass back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_verification)
        // Captured once; the resend handler uses this value, while continue reads the extras
        // again.
        val name = intent?.getStringExtra(PARAM_LOGIN)
        // set email
        if(name != null) findViewById<TextView>(R.id.email).text = name

        findViewById<ImageButton>(R.id.backButton).setOnSafeClickListener {
            finish()
        }

        findViewById<MaterialButton>(R.id.continueButton).setOnSafeClickListener {
            val name = intent?.getStringExtra(PARAM_LOGIN)
            val pass = intent?.getStringExtra(PARAM_PASS)
            // If either extra is missing, the tap does nothing.
            if(name != null && pass != null)
                viewModel.login(name, pass)
        }

        findViewById<Button>(R.id.resend).setOnSafeClickListener {
            if(name != null)
                viewModel.resendEmail(name)
        }

        // The integer tag tells the shared callback class which stream it is attached to: 0 for
        // loginError, 1 for loginSuccess and 2 for errorState.
        viewModel.loginError.subscribe(AccountVerificationCallback(this, 0))
        viewModel.loginSuccess.subscribe(AccountVerificationCallback(this, 1))
        viewModel.errorState.subscribe(AccountVerificationCallback(this, 2))
        // Tracked once per onCreate, so a recreated activity logs it again.
        viewModel.track(AnalyticsEvent.USER_ACCOUNT_CREATION_EMAIL_VERIFICATION)
    }

    companion object {
        private const val PARAM_LOGIN = "LoginParam"
        private const val PARAM_PASS = "PasswordParam"

        /**
         * Both values travel as extras under the private keys above, which onCreate reads back.
         */
        fun start(activity: Activity, login: String, password: String) {
            val intent = Intent(activity, AccountVerificationActivity::class.java).apply {
                putExtra(PARAM_LOGIN, login)
                putExtra(PARAM_PASS, password)
            }
            activity.startActivity(intent)
        }
    }
}
