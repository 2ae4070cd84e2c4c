/*
 * Shows one health-data consent checkbox and lets the user either continue to account creation or
 * decline. The view model's allAcceptedSubject is subscribed with a CallbackDispatcher bound to
 * this activity, and the checkbox reports its changes through an AddVisitCheckedListener. Continue
 * starts NewAccountActivity. Decline inflates the consent_dialog layout, fills in the policy
 * title, text and close label, and shows it in an AlertDialog whose button dismisses it. Other
 * screens open this one through launch or with an explicit intent.
 */
package com.peldero.bfc.ui.onboarding.consent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.visit.AddVisitCheckedListener
import app.base.DialogDismissListener
import app.base2.BaseActivity
import app.callback.CallbackDispatcher
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import io.reactivex.rxjava3.internal.functions.Functions as RxFunctions
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.onboarding.account.NewAccountActivity
import com.kaz.braunthermometer.R
import channels.ChannelStore

class HealthConsentActivity : BaseActivity<SingleChannelConsentViewModel>() {

  override lateinit var viewModel: SingleChannelConsentViewModel

  override fun setupViewModel() {
    val appComponent = App.appComponent as AppComponent3
    bleSyncService = appComponent.bleSyncServiceProvider.get()
    fluMapService = appComponent.fluMapServiceProvider.get()
    navigationManager = appComponent.feverCareCallbacksProvider.get()
    networkService = appComponent.networkProvider.get()
    pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
    awsConfigService = appComponent.deviceRepositoryProvider.get()
    viewModel = SingleChannelConsentViewModel(
        ChannelStore(4),
        appComponent.newNetworkClient())
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_health_consent)
    // Inside with, this refers to the view model, which is why the activity is written as
    // this@HealthConsentActivity for listeners and navigation.
    with(viewModel) {
      allAcceptedSubject.subscribe(CallbackDispatcher(this@HealthConsentActivity), RxFunctions.ON_ERROR_MISSING, RxFunctions.EMPTY_ACTION)


      findCachedView<CheckBox>(R.id.checkbox1).setOnCheckedChangeListener(AddVisitCheckedListener(this@HealthConsentActivity))

      findCachedView<TextView>(R.id.continueButton).setOnSafeClickListener {
        NewAccountActivity.start(this@HealthConsentActivity)
      }

      findCachedView<TextView>(R.id.declineButton).setOnSafeClickListener {
        // run switches the receiver from the view model back to the activity, so this in
        // LayoutInflater.from and AlertDialog.Builder is the activity Context.
        this@HealthConsentActivity.run {
          getString(R.string.consent_policy_info_title).let { title ->
            val message = getString(R.string.consent_policy_info)
            val button = getString(R.string.common_close)

            val inflater = LayoutInflater.from(this)
            // The layout is inflated with a null parent because the dialog, not a container, will
            // host it, so any layout params on the root of consent_dialog are not applied.
            val dialogView = inflater.inflate(R.layout.consent_dialog, null)
            dialogView.findViewById<TextView>(R.id.dialog_title).text = title
            dialogView.findViewById<TextView>(R.id.dialog_message).text = message
            dialogView.findViewById<TextView>(R.id.dialog_button).text = button

            val builder = AlertDialog.Builder(this)
            builder.setView(dialogView)

            // The dialog is created before the button listener is set because
            // DialogDismissListener needs the dialog instance in order to dismiss it.
            val dialog = builder.create()
            dialogView.findViewById<TextView>(R.id.dialog_button).setOnClickListener(DialogDismissListener(dialog, 0))
            dialog.show()

          }
        }
      }

      findCachedView<ImageButton>(R.id.backButton).setOnSafeClickListener {
        onBackPressedDispatcher.onBackPressed()
      }

    }
  }

  override fun getAnchorView(): View {
    return findCachedView<RelativeLayout>(R.id.header)
  }


  private val viewCache = mutableMapOf<Int, View?>()

  // Looks a view up once and keeps it by id
  @Suppress("UNCHECKED_CAST")
  fun <T : View> findCachedView(id: Int): T {
    val cached = viewCache[id]
    // A missing id is not cached and is looked up again on the next call.
    return (cached ?: findViewById<T>(id)?.also { viewCache[id] = it }) as T
  }

  companion object {
    /**
     * Starts the screen from any Activity with an explicit intent that carries no extras.
     */
    fun launch(activity: Activity) {
      activity.startActivity(Intent(activity, HealthConsentActivity::class.java))
    }
  }
}
