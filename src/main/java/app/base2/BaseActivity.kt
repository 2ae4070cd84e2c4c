package app.base2

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.data.AWSConfigService
import app.data.FluMapService
import app.data.StepListener
import app.data.StepNotifier
import app.device.banner.BannerHost
import app.fever2.BannerBehavior
import app.network.NetworkMonitor
import app.sync3.FeverCareCallbacks
import app.util.bind
import ble.service.BleSyncService
import com.kaz.braunthermometer.R
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity
import helpdesk.Helpdesk
import io.reactivex.rxjava3.disposables.Disposable
import com.peldero.bfc.extensions.showOkDialog
import pairing.callbacks.PairingListener
import app.clinical.PairedDevice

/**
 * Root of the screens that have a view model. Like BaseFragment it shows the view model's
 * progress and errors, takes the pending-measurement banner while it is in front, and opens the
 * help centre. The services are set by setupViewModel (or injection) before onCreate reads them.
 */
abstract class BaseActivity<VM : BaseViewModel> : appbase.BaseActivity(), BannerHost, StepListener, PairingListener {

    companion object {
        /** Extra carrying whether the session was found valid, as the start screens read it. */
        const val PARAM_IS_SESSION_VALID = "isSessionValidParam"
        /** Request code of the system Wi-Fi settings opened from the network check screen. */
        const val REQUEST_CODE_WIFI_DIALOG = 933
    }

    lateinit var bleSyncService: BleSyncService
    lateinit var fluMapService: FluMapService
    lateinit var navigationManager: FeverCareCallbacks
    lateinit var networkService: NetworkMonitor
    lateinit var pendingMeasurementHandlingService: StepNotifier
    lateinit var awsConfigService: AWSConfigService

    abstract val viewModel: VM

    /** A screen's subscriptions end with its view model's, when the screen is destroyed. */
    override fun onResult(disposable: Disposable) = viewModel.onResult(disposable)

    override var isAttached: Boolean = false

    override var isProgressVisible: Boolean = false

    // Set when a reading waits for a profile, cleared once the user goes to assign it.
    private var pendingMeasurement = false

    override val rootView: View?
        get() = window?.decorView?.rootView

    /** Banners go to the root view unless a screen names its anchor. */
    override fun getAnchorView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadingState.subscribe(WallObserver(this, 0)).bind(viewModel)
        viewModel.errorState.subscribe(WallObserver(this, 1)).bind(viewModel)
        viewModel.appState.stepUpdates.subscribe(WallObserver(this, 2)).bind(viewModel)
    }

    /**
     * A fragment that resumes inside this activity takes the banner flags from it (see
     * BaseFragment.onResume), so they are set here before the fragments resume.
     */
    override fun onResume() {
        isAttached = true
        isProgressVisible = true
        super.onResume()
        bleSyncService.addListener(this)
        pendingMeasurementHandlingService.apply {
            if (!listeners.contains(this@BaseActivity)) listeners.add(this@BaseActivity)
        }
    }

    override fun onPause() {
        isAttached = false
        isProgressVisible = false
        bleSyncService.removeListener(this)
        pendingMeasurementHandlingService.listeners.remove(this)
        super.onPause()
    }

    override fun onDestroy() {
        viewModel.clearDisposables()
        super.onDestroy()
    }

    override fun handleUiEvent(behavior: BannerBehavior) {
        if (!isProgressVisible) return
        when (behavior) {
            BannerBehavior.ShowBanner -> {
                pendingMeasurement = true
                WallTask(this, 1).run()
            }
            BannerBehavior.AutoNavigate -> onAssignClicked()
            else -> {}
        }
    }

    override fun hasPendingMeasurement(): Boolean = pendingMeasurement

    /** Set while the incomplete firmware update question is up; ClearPendingFlagAction clears it. */
    @JvmField
    var incompleteUpdatePromptShown = false

    /** Off while a screen runs the device's firmware update itself: the question below is then not asked. */
    private var pairedDeviceEnabled = true

    fun setPairedDeviceEnabled(enabled: Boolean) {
        pairedDeviceEnabled = enabled
    }

    /**
     * BLESyncService reports a device left in update mode here: the question whether to finish
     * the update is asked once (PairingTask posts it to the main thread).
     */
    override fun onDeviceSelected(device: PairedDevice) {
        if (incompleteUpdatePromptShown || !pairedDeviceEnabled) return
        incompleteUpdatePromptShown = true
        PairingTask(this, device, 0).run()
    }

    /** Whether the screen was opened with a valid session (PARAM_IS_SESSION_VALID); z0 is the name the Java callers use. */
    fun z0(): Boolean = intent.getBooleanExtra(PARAM_IS_SESSION_VALID, false)

    /** The device details screen's name for the same report (DetailsUpdateConsumer). */
    fun onDevicePaired(device: PairedDevice) = onDeviceSelected(device)

    override fun onAssignClicked() {
        pendingMeasurement = false
        removePendingBanner()
        startActivity(Intent(this, ManageMeasurementsActivity::class.java))
    }

    override fun showError(error: Throwable) = showErrorBanner(error)

    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) showProgress(null) else hideProgress(null)
    }

    override fun onErrorBannerShown() {}

    override fun onBannerShown() {}

    /** Shows the given progress view, or this screen's progressLayout when none is given. */
    fun showProgress(progressView: View? = null) {
        (progressView ?: findViewById(R.id.progressLayout))?.visibility = View.VISIBLE
    }

    fun hideProgress(progressView: View? = null) {
        (progressView ?: findViewById(R.id.progressLayout))?.visibility = View.GONE
    }

    /** Tells the user that the chosen item is not available yet; OK only closes the dialog. */
    fun showNotAvailableDialog() = showOkDialog(R.string.feature_not_available, iconRes = null) {}

    /**
     * Opens the help centre: the FAQ section named by section, or a conversation with support
     * when isBaseRedirectSupport is set (the contact-us actions).
     */
    fun openHelpshiftSupport(section: String, isBaseRedirectSupport: Boolean) {
        if (isBaseRedirectSupport) Helpdesk.showConversation(this) else Helpdesk.showFAQSection(this, section)
    }
}
