/*
 * Shows a screen whose one action opens a web page in an outside app. Whether the stored region is
 * "us" decides the button label, the toolbar title and the target link. setupViewModel takes the
 * base services, the view model and the preferences from the app component, and onCreate then sets
 * the layout and wires the back and action buttons through findCachedView. If the page cannot be
 * opened, the error is logged and shown as a banner, and getAnchorView supplies the toolbar for
 * the base class. Other screens open it through launch.
 */
package com.peldero.bfc.ui.onboarding.buy

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.device.banner.BannerHost.BannerHostUtil
import app.base2.BaseActivity
import app.base2.BaseViewModel
import app.base2.DefaultViewModel
import com.google.android.material.button.MaterialButton
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import app.logging.Logger2
import app.prefs.AppPreferences
import app.util.AppUtils

class BuyThermoActivity : BaseActivity<BaseViewModel>() {

  override lateinit var viewModel: DefaultViewModel
  /**
   * Set only in setupViewModel, but onCreate reads it after super.onCreate, so it must be assigned
   * by then or the read throws UninitializedPropertyAccessException.
   */
  lateinit var preferencesService: AppPreferences

  /**
   * The base reads the lateinit viewModel, so reading it before this method runs throws
   * UninitializedPropertyAccessException.
   */
  override fun setupViewModel() {
    // The cast throws ClassCastException if the application's component is not an AppComponent3.
    val appComponent = App.appComponent as AppComponent3

    bleSyncService = appComponent.bleSyncServiceProvider.get()
    fluMapService = appComponent.fluMapServiceProvider.get()
    navigationManager = appComponent.feverCareCallbacksProvider.get()
    networkService = appComponent.networkProvider.get()
    pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
    awsConfigService = appComponent.deviceRepositoryProvider.get()

    viewModel = appComponent.newTaskComponent()
    preferencesService = appComponent.settingsProvider.get()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_buy_thermo)

    findCachedView<ImageButton>(R.id.toolbarBackButton).setOnSafeClickListener {
      onBackPressedDispatcher.onBackPressed()
    }

    // The region is read again for each label and again on each click, so a region change after
    // onCreate changes the opened link but not the labels already set.
    findCachedView<MaterialButton>(R.id.buyNow).text = getString(if (preferencesService.getRegion() == "us") R.string.buy_now else R.string.discover_now)
    findCachedView<TextView>(R.id.toolbarTitle).text = getString(if (preferencesService.getRegion() == "us") R.string.buy_now_title else R.string.discover_now_title)

    findCachedView<MaterialButton>(R.id.buyNow).setOnSafeClickListener {
      try {
        val intent = Intent(Intent.ACTION_VIEW, if (preferencesService.getRegion() == "us") Uri.parse("https://www.amazon.com/s?k=acme+thermometer&crid=2U3XM7XZ046B1&sprefix=acme+therm%2Caps%2C119&ref=nb_sb_ss_ts-doa-p_1_11")
        else Uri.parse("https://www.acme-health.example/uk_en/"))
        startActivity(intent)
      } catch (t: Throwable) {
        Logger2.broadcaster.logErrorThrowable(t)
        // ActivityNotFoundException, for example when no app can handle the link, gets the
        // no_browser_app message; any other failure gets the generic error wrapper.
        val exception = if (t is ActivityNotFoundException) AppUtils.generalErrorWithMessage(t, getString(R.string.no_browser_app))
        else AppUtils.generalError(t)
        BannerHostUtil.showErrorBanner(this, exception)
      }
    }
  }
  override fun getAnchorView(): View {
    return findCachedView<Toolbar>(R.id.toolbar)
  }


  private val viewCache = mutableMapOf<Int, View?>()

  // Looks a view up once and keeps it by id
  @Suppress("UNCHECKED_CAST")
  fun <T : View> findCachedView(id: Int): T {
    val cached = viewCache[id]
    // Only views that were found are stored, so an id missing from the layout is searched for
    // again on every call.
    return (cached ?: findViewById<T>(id)?.also { viewCache[id] = it }) as T
  }

  companion object {
    /**
     * Starts the screen from any Activity with an explicit intent that carries no extras.
     */
    fun launch(activity: Activity) {
      activity.startActivity(Intent(activity, BuyThermoActivity::class.java))
    }
  }
}
