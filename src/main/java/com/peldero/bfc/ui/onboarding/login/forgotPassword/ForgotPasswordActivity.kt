/*
 * Runs the password-reset screen, which start() launches with a flag that reveals the country
 * selection input when true; the same flag is copied into the view model. Email edits are trimmed
 * and pushed to emailChanged, and the send button calls submitEmail. Five view-model streams are
 * each handed to a ForgotPasswordCallback bound to this activity with a distinct index.
 */
package com.peldero.bfc.ui.onboarding.login.forgotPassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.doOnTextChanged
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.base2.BaseActivity
import io.reactivex.rxjava3.internal.functions.Functions
import app.callbacks2.ErrorLogConsumer
import app.callbacks2.ForgotPasswordCallback
import app.callbacks2.ForgotPasswordViewModel
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgotPasswordActivity : BaseActivity<ForgotPasswordViewModel>() {

    @Inject
    override lateinit var viewModel: ForgotPasswordViewModel

    /** The type under which the compiled Java callers hold the companion. */
    abstract class BackJob

    companion object : BackJob() {
        private const val SHOW_COUNTRY_CODE_PARAM = "SHOW_COUNTRY_CODE_PARAM"

        /**
         * LoginActivity passes true when no region is selected, and the flag travels as a boolean
         * intent extra.
         */
        fun start(context: Context, showCodeCode: Boolean) {
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            intent.putExtra(SHOW_COUNTRY_CODE_PARAM, showCodeCode)
            context.startActivity(intent)
        }
    }

    override fun getAnchorView(): View {
        return toolbar
    }

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        // A missing extra reads as false. When the flag is false, nothing here hides the country
        // input, so it keeps its layout visibility.
        val showCode = intent.getBooleanExtra(SHOW_COUNTRY_CODE_PARAM, false)

        if (showCode) {
            countrySelectionInput.setVisible()
        }
        viewModel.showCountryCode = showCode

        // Null text skips the call; otherwise surrounding whitespace is stripped, so " x " reaches
        // emailChanged as "x".
        email.doOnTextChanged { text, _, _, _ ->
            text?.trim()?.also { newEmail ->
                viewModel.emailChanged(newEmail.toString())
            }
        }

        countrySelectionEditText?.let {
            it.isFocusable = false
            it.setOnSafeClickListener {
                viewModel.reloadCountries()
            }
        }

        // Only this stream is given an error handler. The other streams use
        // the default subscription.
        viewModel.emailSubmitState.subscribe(
            ForgotPasswordCallback(this, 0),
            ErrorLogConsumer.forgotPasswordErrorHandler,
            Functions.EMPTY_ACTION
        )

        // The remaining streams get ForgotPasswordCallback instances indexed 1 to 4.
        viewModel.resetResult
            .subscribe(ForgotPasswordCallback(this, 1))

        viewModel.invalidEmailState
            .subscribe(ForgotPasswordCallback(this, 2))

        viewModel.countryCode
            .subscribe(ForgotPasswordCallback(this, 3))

        viewModel.sendResult
            .subscribe(ForgotPasswordCallback(this, 4))

        // Countries are loaded only after every subscription is in place.
        viewModel.loadCountries()

        closeButton.setOnSafeClickListener {
            finish()
        }

        send.setOnSafeClickListener {
            viewModel.submitEmail()
        }
    }

    // Looks the view up again on each call and returns null when the current layout has no view
    // with that id.
    fun findCachedView(id: Int): android.view.View? = findViewById(id)
}
