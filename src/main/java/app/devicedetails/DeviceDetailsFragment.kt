/*
 * Bottom sheet that shows one paired device, identified by the MAC address passed in its
 * arguments. setupViewModel builds a DeviceDetailsViewModel from app-component services, and
 * onCreate hands it the MAC. onViewCreated subscribes six view-model streams to
 * DetailsUpdateConsumer instances, and onStart asks the view model to load details. onStop
 * detaches the view model from the sync, firmware and update-flow services. Removing the device
 * goes through a confirmation dialog whose confirm button is handled by PermissionDialogListener.
 */
package app.devicedetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.base2.BaseBottomSheet
import app.data.FirmwareUpdateManager as FirmwareFileRepository
import app.di.AppComponent3
import app.ui.permission.PermissionDialogListener
import app.ui.pickers.setOnSafeClickListener
import app.util.bind
import rxext.toFlowable
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import kotlinx.android.synthetic.main.fragment_device_details.*
import kotlinx.android.synthetic.main.progress_layout.progressLayout

class DeviceDetailsFragment : BaseBottomSheet<DeviceDetailsViewModel>() {

    lateinit var firmwareRepository: FirmwareFileRepository

    /** Formats the last sync time; set in setupViewModel from the app component. */
    @JvmField
    var dataPrinterService: app.data.TimeFormatter? = null

    override lateinit var viewModel: DeviceDetailsViewModel

    @JvmField
    var listener: DeviceDetailsListener? = null

    override fun getThemeResId(): Int = R.style.BottomSheetWithProgress

    override fun getAnchorView(): View? = header

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this argument macAddress stays null, and loadDeviceDetails then returns without
        // fetching anything.
        arguments?.getString("PAIRED_DEVICE_MAC_KEY")?.let {
            viewModel.macAddress = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_device_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each stream gets a DetailsUpdateConsumer with this fragment and its own index, 0 for
        // errorState up to 5 for progressPublisher, in the order subscribed here; each returned
        // disposable goes to bind with this fragment.
        viewModel.errorState.subscribe(
            DetailsUpdateConsumer(this, 0),
            io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        ).bind(this)
        viewModel.loadingState.subscribe(
            DetailsUpdateConsumer(this, 1),
            io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        ).bind(this)
        // These sources are BehaviorSubjects, which replay their latest value, so a recreated view
        // gets the current device, pairing, firmware and progress values at once.
        viewModel.devicePublisher.toFlowable().subscribe(
            DetailsUpdateConsumer(this, 2),
            io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        ).bind(this)
        viewModel.pairedDevicePublisher.subscribe(
            DetailsUpdateConsumer(this, 3),
            io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        ).bind(this)
        viewModel.firmwareUpdatePublisher.toFlowable().subscribe(
            DetailsUpdateConsumer(this, 4),
            io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        ).bind(this)
        viewModel.progressPublisher.toFlowable().subscribe(
            DetailsUpdateConsumer(this, 5),
            io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        ).bind(this)
        // Cancel passes a null listener, so it only dismisses the dialog; only confirm reaches
        // PermissionDialogListener.
        removeDeviceButton
            .setOnSafeClickListener {
                // When the fragment has no context, the click is ignored and no dialog appears.
                context?.let {
                    AlertDialog.Builder(it)
                        .setTitle(resources.getString(R.string.remove_device_confirmation_title))
                        .setMessage(resources.getString(R.string.remove_device_confirmation_message))
                        .setNegativeButton(resources.getString(R.string.cancel), null)
                        .setPositiveButton(
                            resources.getString(R.string.confirm),
                            PermissionDialogListener(this)
                        )
                        .show()

                }
            }
    }

    /**
     * Both progress hooks act on this sheet's progressLayout through parentBaseActivity and do
     * nothing when that is null.
     */
    override fun showProgressFromHost() {
        (parentBaseActivity)?.showProgress(progressLayout)
    }

    override fun hideProgressFromHost() {
        (parentBaseActivity)?.hideProgress(progressLayout)
    }

    /**
     * After each stop, these three services no longer hold the view model as a listener.
     */
    override fun onStop() {
        super.onStop()
        viewModel.services.bleSyncService.removeListener(viewModel)
        viewModel.services.firmwareService.removeListener(viewModel)
        viewModel.services.firmwareUpdateFlowService.removeListener(viewModel)
    }

    /**
     * Loading runs on every start, so returning to the sheet fetches fresh details.
     */
    override fun onStart() {
        super.onStart()
        viewModel.loadDeviceDetails()
    }

    /**
     * viewModel is lateinit, so this must run before onCreate reads it. The firmware manager
     * provider is asked twice, once for the model and once for firmwareRepository.
     */
    override fun setupViewModel() {
        val component: AppComponent3 = App.appComponent as AppComponent3
        bleSyncService = component.bleSyncServiceProvider.get()
        viewModel = DeviceDetailsViewModel(
            DeviceDetailsModel(
                component.blePairingHelperProvider.get(),
                component.bleSyncServiceProvider.get(),
                component.firmwareUpdateManagerProvider.get(),
                component.firmwareUpdateFlowProvider.get()
            ),
            component.newNetworkClient()
        )
        firmwareRepository = component.firmwareUpdateManagerProvider.get()
        dataPrinterService = component.timeFormatterProvider.get()
    }

    companion object
    /**
     * Returns null before the view exists or after it is destroyed.
     */
    fun findViewCached(id: Int): android.view.View? = view?.findViewById(id)
}
