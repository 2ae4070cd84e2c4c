/*
 * Collects four consent checkboxes and then leads on to the privacy policy. Each box reports its
 * changes through a ConsentCheckListener that holds this activity and the box's index. The view
 * model's allAcceptedSubject is subscribed with a CallbackDispatcher bound to this activity, so
 * the activity hears back when that subject emits. The info icon opens a cancelable dialog with
 * the consent policy text, continue starts the privacy policy in non-update mode, and back is
 * handed to the dispatcher.
 */
package com.peldero.bfc.ui.onboarding.consent

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import app.base2.BaseActivity
import app.callback.CallbackDispatcher
import app.base.ConsentCheckListener
import app.di.AppComponent3
import app.support.DialogClickListener
import app.ui.pickers.setOnSafeClickListener
import io.reactivex.rxjava3.internal.functions.Functions as RxFunctions
import com.google.android.material.button.MaterialButton
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity
import com.kaz.braunthermometer.R
import storage.ConsentStore

class ConsentActivity : BaseActivity<ConsentViewModel>() {

  override lateinit var viewModel: ConsentViewModel

  override fun setupViewModel() {
    val appComponent = App.appComponent as AppComponent3
    bleSyncService = appComponent.bleSyncServiceProvider.get()
    fluMapService = appComponent.fluMapServiceProvider.get()
    navigationManager = appComponent.feverCareCallbacksProvider.get()
    networkService = appComponent.networkProvider.get()
    pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
    awsConfigService = appComponent.deviceRepositoryProvider.get()
    // A fresh ConsentStore is built for this view model instead of being taken from the app
    // component, while the network client comes from the component.
    viewModel = ConsentViewModel(
        ConsentStore(5),
        appComponent.newNetworkClient())
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_consent)
    // Inside with, this is the view model, so the activity is named as this@ConsentActivity
    // wherever the activity itself or a Context is needed.
    with(viewModel) {
      // Subscribing before the checkbox listeners are attached means no emission caused by a
      // checkbox change can come before the subscription.
      allAcceptedSubject.subscribe(CallbackDispatcher(this@ConsentActivity), RxFunctions.ON_ERROR_MISSING, RxFunctions.EMPTY_ACTION)


      // The second argument is the box index: checkbox1 through checkbox4 map to 0 through 3, so
      // adding a box needs the next index.
      findCachedView<CheckBox>(R.id.checkbox1)
          .setOnCheckedChangeListener(ConsentCheckListener(this@ConsentActivity, 0))
      findCachedView<CheckBox>(R.id.checkbox2)
          .setOnCheckedChangeListener(ConsentCheckListener(this@ConsentActivity, 1))
      findCachedView<CheckBox>(R.id.checkbox3)
          .setOnCheckedChangeListener(ConsentCheckListener(this@ConsentActivity, 2))
      findCachedView<CheckBox>(R.id.checkbox4)
          .setOnCheckedChangeListener(ConsentCheckListener(this@ConsentActivity, 3))

      findCachedView<ImageView>(R.id.infoButton).setOnSafeClickListener {
        getString(R.string.consent_policy_info_title).let { title ->
          val message = getString(R.string.consent_policy_info)
          val button = getString(R.string.common_close)
          // Because the dialog is cancelable, back or an outside tap closes it as well as the
          // close button, whose listener is given an empty action.
          AlertDialogBuilder(this@ConsentActivity, R.style.PopupWithoutRedButton)
              .run {
                setTitle(title)
                setCancelable(true)
                setMessage(message)
                setPositiveButton(button, DialogClickListener({}, 4))
                show()
              }
        }
      }

      findCachedView<MaterialButton>(R.id.continueButton).setOnSafeClickListener {
        PrivacyPolicyActivity.start(this@ConsentActivity, isUpdate = false)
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
    return (cached ?: findViewById<T>(id)?.also { viewCache[id] = it }) as T
  }

  companion object
}
