package app.base2

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.device.banner.BannerHost
import app.util.bind
import ble.service.BleSyncService
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import pairing.callbacks.PairingListener

/**
 * Root of the bottom sheets: the sheet counterpart of BaseFragment. It shows its view model's
 * errors as banners and its progress through the host activity, and opens fully expanded.
 */
abstract class BaseBottomSheet<VM : BaseViewModel> : BottomSheetDialogFragment(), BannerHost, PairingListener {

    lateinit var bleSyncService: BleSyncService

    val disposables = CompositeDisposable()

    abstract val viewModel: VM

    open fun setupViewModel() {}

    open fun getThemeResId(): Int = DEFAULT_THEME

    override fun getTheme(): Int = getThemeResId()

    /** Whether the sheet expands after its first layout pass. */
    open fun shouldObserveLayout(): Boolean = true

    /** Sheets that cache their views by id empty the cache here (when their view goes). */
    open fun clearCachedViews() {}

    val parentBaseActivity: BaseActivity<*>?
        get() = activity as? BaseActivity<*>

    override var isAttached: Boolean = false

    override var isProgressVisible: Boolean = false

    override val rootView: View?
        get() = view

    /** Banners go to the root view unless a screen names its anchor. */
    override fun getAnchorView(): View? = null

    override fun onResult(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupViewModel()
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.errorState.subscribe(ProgressObserver(this, 0)).bind(this)
        viewModel.loadingState.subscribe(ProgressObserver(this, 1)).bind(this)
        if (shouldObserveLayout()) {
            view.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, 0))
        }
    }

    override fun onResume() {
        super.onResume()
        isAttached = true
    }

    override fun onPause() {
        isAttached = false
        super.onPause()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /** Opens the shown sheet fully expanded. */
    fun setupBottomSheet(dialog: DialogInterface) {
        (dialog as? BottomSheetDialog)
            ?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            ?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
    }

    /** Expands the shown sheet fully; without a dialog nothing happens. */
    fun expandSheet() {
        dialog?.let { setupBottomSheet(it) }
    }

    open fun showProgressFromHost() {
        parentBaseActivity?.showProgress(null)
    }

    open fun hideProgressFromHost() {
        parentBaseActivity?.hideProgress(null)
    }

    override fun onAssignClicked() {
        parentBaseActivity?.onAssignClicked()
    }

    override fun hasPendingMeasurement(): Boolean = parentBaseActivity?.hasPendingMeasurement() ?: false

    override fun showError(error: Throwable) = showErrorBanner(error)

    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) showProgressFromHost() else hideProgressFromHost()
    }

    override fun onErrorBannerShown() {}

    override fun onBannerShown() {}

    companion object {
        @JvmField
        val DEFAULT_THEME = R.style.BottomSheet
    }
}
