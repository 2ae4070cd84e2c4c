/*
 * Gates the app behind a password prompt: the email field is prefilled from secure storage, and
 * the typed credentials go to the view model's login call. In onCreate, the view model's logout
 * steps and its action, state, error and login streams are subscribed to callbacks bound to this
 * activity before observeModel is called. A change-user dialog lets the user pick a save or a
 * clear action. Device info is loaded into the view model through a Single tied to it. onDestroy
 * detaches the logout model from its service and clears the view model's disposables.
 */
package com.peldero.bfc.ui.passwordwall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.onboarding.login.forgotPassword.ForgotPasswordActivity
import com.peldero.bfc.ui.onboarding.login.resetPassword.ResetPasswordActivity
import com.kaz.braunthermometer.R

import app.base2.BaseActivity
import app.base2.BaseViewModel
import device.DeviceInfoCallable
import app.dispatch2.ActionDispatcher
import app.reminder.notification.NotificationPayload
import app.prefs.AppPreferences
import app.prefs.SecureUserStore
import app.util.bind as bindTo
import app.ui.pickers.setOnSafeClickListener

import passwordwall.ActivityCallback
import ui.passwordwall.actions.ClearUnitsAction
import ui.passwordwall.actions.NoOpAction
import ui.passwordwall.actions.SaveUnitsAction
import passwordwall.ToolbarCallback
import ui.passwordwall.actions.ToolbarViewModel

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.functions.Functions

import javax.inject.Inject

class PasswordWallActivity :
    BaseActivity<ToolbarViewModel>() {

    companion object {

        /**
         * Does nothing when already on this screen; otherwise the new instance becomes the root of
         * a fresh task and the old task's activities are finished, with the payload stored under
         * the key onCreate reads back.
         */
        fun start(currentActivity: Activity, data: NotificationPayload?) {
            if (currentActivity !is PasswordWallActivity) {
                val intent = Intent(currentActivity, PasswordWallActivity::class.java)
                intent.putExtra("NOTIFICATION_DATA", data)
                intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                currentActivity.startActivity(intent)
            }
        }

        /**
         * Groups this screen with the forgot- and reset-password screens as one set of
         * authentication activity classes.
         */
        val authActivities: List<Class<out BaseActivity<out BaseViewModel>>> = listOf(
            PasswordWallActivity::class.java,
            ForgotPasswordActivity::class.java,
            ResetPasswordActivity::class.java
        )

    }

    @Inject
    override lateinit var viewModel: ToolbarViewModel
    private var email: String = ""
    var password: String = ""
    @Inject
    lateinit var preferencesService: AppPreferences
    @Inject
    lateinit var securePreferencesService: SecureUserStore

    override val rootView: View get() = findViewById<RelativeLayout>(R.id.rootView)
    override fun getAnchorView(): View = findViewById<Toolbar>(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_wall)

        // The safe cast yields null when the extra is absent or of another type, and that null is
        // passed on to ActionDispatcher.
        val data = intent?.extras?.getSerializable("NOTIFICATION_DATA") as? NotificationPayload
        // Each stream gets its own ActivityCallback index for values and, where given, another for
        // errors. All are registered before observeModel below, so the handlers exist when
        // emission starts.
        viewModel.logoutModel.stepsRelay.subscribe(ActivityCallback(this, 0),
            ActivityCallback(this, 1), Functions.EMPTY_ACTION
        )
        // Errors here go to RxJava's ERROR_CONSUMER, which forwards them to RxJavaPlugins.onError.
        viewModel.actionEvents.subscribe(ActionDispatcher(this, data), Functions.ERROR_CONSUMER, Functions.EMPTY_ACTION)
        viewModel.stateEvents.subscribe(ActivityCallback(this, 2), ActivityCallback(this, 3), Functions.EMPTY_ACTION)
        viewModel.errorEvents.subscribe(ActivityCallback(this, 4), Functions.ERROR_CONSUMER, Functions.EMPTY_ACTION)
        viewModel.loginEvents.subscribe(ActivityCallback(this, 5), ActivityCallback(this, 6), Functions.EMPTY_ACTION)
        // The steps reach actionEvents only while the model is observed, as on the login screen.
        viewModel.observeModel()

        val changeUserButton = findViewById<Button>(R.id.changeUserButton)
        // The positive button runs SaveUnitsAction and the negative button runs ClearUnitsAction.
        // Cancel and an outside tap or back press both close the dialog with no action.
        changeUserButton.setOnSafeClickListener {
            val message = getString(R.string.logout_warning_gallery_data)
            val saveText = getString(R.string.logout_warning_gallery_data_save)
            val deleteText = getString(R.string.logout_warning_gallery_data_delete)
            val cancelText = getString(R.string.cancel)
            val title: String? = getString(R.string.logout_warning_gallery_data_title)
            val onSave = SaveUnitsAction(this)
            val onDelete = ClearUnitsAction(this)
            val dialogBuilder = MaterialAlertDialogBuilder(this, R.style.PopupWithoutRedButton)
            if (title != null) {
                dialogBuilder.setTitle(title)
            }
            dialogBuilder.setCancelable(true)
            dialogBuilder.setMessage(message)
            dialogBuilder.setPositiveButton(saveText) { _, _ -> onSave() }
            dialogBuilder.setNegativeButton(deleteText) { _, _ -> onDelete() }
            dialogBuilder.setNeutralButton(cancelText) { _, _ -> NoOpAction.invoke() }
            dialogBuilder.show()
        }

        // A null value, meaning no email was ever stored, leaves the field empty.
        val emailFromPrefs = securePreferencesService.securePrefs.getString("userMail", null)
        findViewById<TextInputEditText>(R.id.loginEdit).setText(emailFromPrefs)

        val loginButton = findViewById<MaterialButton>(R.id.loginButton)
        loginButton.setOnSafeClickListener {
            // Only the email is trimmed, so leading or trailing spaces in the password are sent as
            // typed.
            email = findViewById<TextInputEditText>(R.id.loginEdit).text.toString().trim()
            password = findViewById<TextInputEditText>(R.id.passwordEdit).text.toString()
            viewModel.login(email, password, null)
        }
        // Starts disabled; only edits to the password field re-evaluate it, so changing the email
        // alone leaves the current state in place.
        findViewById<MaterialButton>(R.id.loginButton).isEnabled = false

        findViewById<TextInputEditText>(R.id.passwordEdit).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                findViewById<MaterialButton>(R.id.loginButton).isEnabled =
                    (p0 ?: "").isNotEmpty() && findViewById<TextInputEditText>(R.id.loginEdit).text?.trim()?.isNotEmpty() == true
            }
        })

        findViewById<MaterialButton>(R.id.forgotPassword).setOnSafeClickListener {
            ForgotPasswordActivity.start(this, false)
        }

        val toolbarViewModel = viewModel
        toolbarViewModel.loading.accept(true)
        // fromCallable runs DeviceInfoCallable at subscription time; success and error reach
        // ToolbarCallback with indices 0 and 1.
        val disposable = Single.fromCallable(DeviceInfoCallable(toolbarViewModel.deviceInfo))
            .subscribe(ToolbarCallback(toolbarViewModel, 0), ToolbarCallback(toolbarViewModel, 1))
        // Binding to the view model lets clearDisposables in onDestroy dispose this subscription.
        disposable.bindTo(toolbarViewModel)
    }

    override fun onDestroy() {
        val toolbarViewModel = viewModel
        val logoutModel = toolbarViewModel.logoutModel
        // Removes the logout model from the service's listeners so the service stops notifying it
        // once this screen is destroyed. This runs before super.onDestroy.
        logoutModel.logoutService.listeners.remove(logoutModel)
        toolbarViewModel.clearDisposables()
        super.onDestroy()
    }

    override fun setupViewModel() {
        // Fills the @Inject fields; onCreate reads viewModel and securePreferencesService, so
        // injection must have happened before that.
        App.appComponent.inject(this)
    }
}
