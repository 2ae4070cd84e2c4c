/*
 * Ties each screen fragment to its view model and to the host activity's banner and progress
 * handling. onResume subscribes to the view model's errorState and loadingState, and registers the
 * fragment with the BLE sync service and the step notifier. It also takes the banner attachment
 * flags over from the activity. onPause undoes the listener registrations and hands the flags
 * back, and onDestroyView clears the collected disposables.
 */
package app.base2

import android.view.View
import androidx.fragment.app.Fragment
import app.callback.CallbackDispatcher
import app.clinical.PairedDevice
import app.data.FluMapService
import app.data.StepListener
import app.data.StepNotifier
import app.device.banner.BannerHost
import app.errors.ErrorCode
import app.errors.ErrorException
import app.fever2.BannerBehavior
import app.util.bind
import ble.service.BleSyncService
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import pairing.callbacks.PairingListener

/**
 * Root class for all fragments
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment(), PairingListener, BannerHost, StepListener {

    @Inject
    protected lateinit var bleSyncService: BleSyncService

    @Inject
    protected lateinit var fluMapService: FluMapService

    @Inject
    lateinit var pendingMeasurementHandlingService: StepNotifier
    abstract val viewModel: VM

    abstract fun initViewModel()

    val disposables = CompositeDisposable()

    /**
     * Null when the fragment is detached or its host is not a BaseActivity, so every call made
     * through it is skipped in those cases.
     */
    val navigableFragment get() = activity as? BaseActivity<*>

    override fun onDeviceSelected(pairedDevice: PairedDevice) {

    }

    /**
     * Collects disposables handed over by other code, so they end with the view in onDestroyView.
     */
    override fun onResult(disposable: Disposable) {
        disposables.add(disposable)
    }

    override var isAttached: Boolean = false

    override var isProgressVisible: Boolean = true

    /**
     * This runs in the superclass constructor, before the subclass's own property initializers and
     * before the fragment is attached, so initViewModel must not rely on subclass fields or a
     * context.
     */
    init {
        initViewModel()
    }

    override val rootView: View?
        get() = activity?.window?.decorView?.rootView

    override fun onAssignClicked() {
        navigableFragment?.onAssignClicked()
    }

    override fun handleUiEvent(event: BannerBehavior) {
        // Banner events are dropped unless the fragment holds the progress flag, which onResume
        // sets and onPause clears.
        if (!isProgressVisible) return
        when (event) {
            BannerBehavior.ShowBanner ->
                (navigableFragment)?.runOnUiThread(MainThreadTask(this, 0))
            BannerBehavior.AutoNavigate ->
                (navigableFragment)?.onAssignClicked()
            else -> {}
        }
    }

    /**
     * Reports false when there is no BaseActivity host.
     */
    override fun hasPendingMeasurement(): Boolean = navigableFragment?.hasPendingMeasurement() ?: false

    override fun showError(error: Throwable) = showErrorBanner(error)

    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) navigableFragment?.showProgress() else navigableFragment?.hideProgress()
    }

    override fun onErrorBannerShown() {}

    override fun onBannerShown() {}

    fun openSection(section: String, isBaseRedirectSupport: Boolean = false) {
        // With no BaseActivity host nothing happens; with no network the user sees a
        // HelpNoInternet error banner instead of the support screen.
        val sectionRedirectFragment = navigableFragment ?: return
        if (sectionRedirectFragment.networkService.isSatisfied()) {
            sectionRedirectFragment.openHelpshiftSupport(section, isBaseRedirectSupport)
        } else showErrorBanner(ErrorException(ErrorCode.HelpNoInternet))
    }

    override fun onResume() {
        super.onResume()
        removePendingBanner()
        // Only when a view exists: the activity gives up its attached and progress flags and the
        // fragment takes them, so banners go to the fragment while it is resumed.
        view?.let {
            (activity as? BannerHost)?.apply {
                isAttached = false
                isProgressVisible = false
            }
            isAttached = true
            isProgressVisible = true
        }
        bleSyncService.addListener(this)
        viewModel.errorState
            .subscribe { showError(it) }
            .bind(this)
        viewModel.loadingState
            .subscribe(CallbackDispatcher(this))
            .bind(this)
        pendingMeasurementHandlingService.apply {
            // The contains check keeps the fragment from being listed twice when onResume runs
            // again.
            if (!listeners.contains(this@BaseFragment)) listeners.add(this@BaseFragment)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Empties the flu map lookups and map data held by the shared service; readers afterwards
        // find empty maps and null data.
        fluMapService.apply {
            fipsByCode.clear()
            countyByZip.clear()
            mapData = null
        }
    }

    override fun onPause() {
        isAttached = false
        isProgressVisible = false
        (activity as? BannerHost)?.apply {
            isAttached = true
            isProgressVisible = true
        }
        bleSyncService.removeListener(this)
        pendingMeasurementHandlingService.apply {
            if (listeners.contains(this@BaseFragment)) listeners.remove(this@BaseFragment)
        }
        super.onPause()
    }

    /** Bound subscriptions end with the view; onViewCreated and onResume bind them again. */
    override fun onDestroyView() {
        // clear rather than dispose, so the same CompositeDisposable still accepts new
        // subscriptions when the view is recreated.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {

        const val NO_FLAGS = 0
    }

}
