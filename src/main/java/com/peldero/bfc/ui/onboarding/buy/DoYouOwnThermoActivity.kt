/*
 * Asks whether the user already owns a thermometer and branches on the answer: yes opens the
 * privacy policy in non-update mode, and no opens the buy screen. Back is handed to the back
 * dispatcher. The tracking view model is built in setupViewModel and records a get-started event
 * each time the screen resumes.
 */
package com.peldero.bfc.ui.onboarding.buy

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import analytics2.AnalyticsEvent
import app.base2.BaseActivity
import app.base2.BaseViewModel
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import app.ui.tracking.ScreenTrackAction
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity
import com.kaz.braunthermometer.R

class DoYouOwnThermoActivity : BaseActivity<BaseViewModel>() {

  override lateinit var viewModel: ScreenTrackAction

  override fun setupViewModel() {
    val appComponent = App.appComponent as AppComponent3
    bleSyncService = appComponent.bleSyncServiceProvider.get()
    fluMapService = appComponent.fluMapServiceProvider.get()
    navigationManager = appComponent.feverCareCallbacksProvider.get()
    networkService = appComponent.networkProvider.get()
    pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
    awsConfigService = appComponent.deviceRepositoryProvider.get()
    // A new tracker is built directly for each Activity instance instead of being taken from a
    // provider.
    viewModel = ScreenTrackAction(appComponent.newTaskRunner(), appComponent.newNetworkClient(), null)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_do_you_own_thermo)
    findCachedView<TextView>(R.id.yesButton).setOnSafeClickListener {
      PrivacyPolicyActivity.start(this, isUpdate = false)
    }
    findCachedView<TextView>(R.id.noButton).setOnSafeClickListener {
      BuyThermoActivity.launch(this)
    }

    findCachedView<ImageButton>(R.id.backButton).setOnSafeClickListener {
      onBackPressedDispatcher.onBackPressed()
    }
  }

  override fun onResume() {
    super.onResume()
    // This runs in onResume instead of onCreate, so the event is sent again whenever the user
    // comes back here from the buy screen, the privacy screen or the background.
    viewModel.track(AnalyticsEvent.USER_ACCOUNT_CREATION_GETSTARTED)
  }
  override fun getAnchorView(): View {
    // The header layout is the view this screen hands to the base class as its anchor.
    return findCachedView<RelativeLayout>(R.id.header)
  }


  private val viewCache = mutableMapOf<Int, View?>()

  // Looks a view up once and keeps it by id
  @Suppress("UNCHECKED_CAST")
  fun <T : View> findCachedView(id: Int): T {
    val cached = viewCache[id]
    // A lookup that misses is not cached, so the next call searches the hierarchy again.
    return (cached ?: findViewById<T>(id)?.also { viewCache[id] = it }) as T
  }

  companion object
}
