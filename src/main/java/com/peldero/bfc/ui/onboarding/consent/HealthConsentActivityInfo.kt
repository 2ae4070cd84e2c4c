/*
 * Shows an explanatory page about health-data consent ahead of the consent checkbox screen.
 * setupViewModel fills the base service fields from the app component and builds a
 * ScreenViewModel. onCreate then renders the description string as HTML, wires next to
 * HealthConsentActivity, and hands back to the dispatcher. Views are found once and kept by
 * findCachedView.
 */
package com.peldero.bfc.ui.onboarding.consent

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.ScreenViewModel
import app.base2.BaseActivity
import app.base2.BaseViewModel
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import com.google.android.material.button.MaterialButton
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import channels.ChannelStore

class HealthConsentActivityInfo : BaseActivity<ScreenViewModel>() {

  override lateinit var viewModel: ScreenViewModel

  override fun setupViewModel() {
    val appComponent = App.appComponent as AppComponent3

    bleSyncService = appComponent.bleSyncServiceProvider.get()
    fluMapService = appComponent.fluMapServiceProvider.get()
    navigationManager = appComponent.feverCareCallbacksProvider.get()
    networkService = appComponent.networkProvider.get()
    pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
    awsConfigService = appComponent.deviceRepositoryProvider.get()
    viewModel = ScreenViewModel(
        ChannelStore(4),
        appComponent.newNetworkClient())
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_health_consent_info)

    // fromHtml turns markup in the string resource into styled spans, where plain assignment would
    // show the tags as literal text.
    findCachedView<TextView>(R.id.healthDataConsentDescription).text =
        Html.fromHtml(getString(R.string.health_data_consent_description))

    findCachedView<MaterialButton>(R.id.nextButton).setOnSafeClickListener {

      // Starts HealthConsentActivity with an explicit intent, which leaves this page on the back
      // stack so back returns here.
      this@HealthConsentActivityInfo.startActivity(Intent(this@HealthConsentActivityInfo, HealthConsentActivity::class.java))
    }

    findCachedView<ImageButton>(R.id.backButton).setOnSafeClickListener {
      onBackPressedDispatcher.onBackPressed()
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
    // Only views that were found are stored; a missed id is searched for again on each call.
    return (cached ?: findViewById<T>(id)?.also { viewCache[id] = it }) as T
  }

  companion object {
    /**
     * The type is fully qualified because android.app.Activity is not imported in this file.
     */
    fun start(activity: android.app.Activity) {
      activity.startActivity(Intent(activity, HealthConsentActivityInfo::class.java))
    }
  }
}
