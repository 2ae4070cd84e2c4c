/*
 * Shows the device tab. initViewModel builds a DeviceTabPresenter from app-component providers.
 * onViewCreated attaches the RecyclerView adapter, subscribes DeviceTabConsumer instances with
 * indices 0 to 3 to the presenter's streams, and wires the buttons and help cards. A request to
 * open ManageMeasurementsActivity can arrive before the view exists, so openManageOnResume defers
 * it until onViewCreated, with isViewCreated telling the two cases apart. Presenter listeners are
 * unregistered in onPause and onDestroy, and refreshStateOnResume runs in onResume. Tapping a
 * device opens a DeviceDetailsFragment dialog, and a dialog already showing is reused.
 */
package com.peldero.bfc.ui.tabbar.devicetab

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseStatusBarFragment
import app.addmedia.CardVisibilityListener
import app.garrevel.ViewClickHandler
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.card.MaterialCardView
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity
import com.kaz.braunthermometer.R
import app.clinical.PairedDevice
import deviceadapter.DeviceAdapter
import app.devicedetails.DeviceDetailsFragment
import app.devicedetails.DeviceDetailsListener
import app.devicelist.DeviceTabConsumer
import app.devicelist.DeviceTabPresenter
import app.devicelist.ErrorLogConsumer
import app.di.AppComponent3
import app.device2.DeviceManager
import app.util.bind
import rxext.toFlowable
import app.data.TimeFormatter as DatePrinterService
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener

class DeviceTabFragment : BaseStatusBarFragment<DeviceTabPresenter>(), DeviceDetailsListener {

    companion object {
    }

    /**
     * This holds the MAC read from the "OPEN_PAIRED_DEVICE" entry in onSaveState.
     */
    @JvmField
    var pairedDeviceMac: String? = null

    private lateinit var datePrinterService: DatePrinterService

    @JvmField
    val adapter = DeviceAdapter(datePrinterService)

    override lateinit var viewModel: DeviceTabPresenter

    /**
     * This becomes true only at the end of onViewCreated and false again in onDestroy.
     */
    private var isViewCreated = false
    /**
     * This is set when opening manage measurements is requested before the view exists, and is
     * cleared once onViewCreated performs the open.
     */
    private var openManageOnResume = false

    // Set up the ViewModel
    override fun initViewModel() {
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        viewModel = DeviceTabPresenter(
            DeviceManager(
                bleService = appComponent.blePairingHelperProvider.get(),
                bleSyncService = appComponent.bleSyncServiceProvider.get(),
                syncService = appComponent.syncServiceImplProvider.get(),
                firmwareService = appComponent.firmwareUpdateManagerProvider.get(),
                pendingTemperatureService = appComponent.readingTimelineAssignerProvider.get(),
                networkService = appComponent.networkProvider.get(),
            ),
            appState = appComponent.newNetworkClient(),
        )
        datePrinterService = appComponent.timeFormatterProvider.get()

    }

    /**
     * A paired-device MAC takes priority: when "OPEN_PAIRED_DEVICE" is present, the method returns
     * before "OPEN_PENDING_MEASUREMENTS" is checked. A null state does nothing.
     */
    override fun onSaveState(state: Bundle?) {
        state?.getString("OPEN_PAIRED_DEVICE", null)?.let {
            pairedDeviceMac = it
            return
        }
        if (state != null && state.getBoolean("OPEN_PENDING_MEASUREMENTS", false)) {
            if (isViewCreated) {
                openManageMeasurements()
            } else {
                openManageOnResume = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarDark(false)
    }
    override fun getAnchorView(): View? = view?.findViewById<AppBarLayout>(R.id.appBarLayout)

    override fun onDestroy() {
        super.onDestroy()
        viewModel.unregisterListeners()
        isViewCreated = false
    }

    override fun onPause() {
        super.onPause()
        // Listeners are unregistered on every pause as well as on destroy, so presenter callbacks
        // stop while the fragment is not in the foreground.
        viewModel.unregisterListeners()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshStateOnResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.deviceTabRecyclerView).adapter = adapter

        // Index 0 handles paired devices, and errors on this stream go to
        // ErrorLogConsumer.ignoringInstance. Binding to the fragment ties the subscription's
        // lifetime to it.
        viewModel.pairedDevices.toFlowable().subscribe(
            DeviceTabConsumer(this, 0),
            ErrorLogConsumer.ignoringInstance
        ).bind(this)


        viewModel.deviceUpdates.toFlowable().subscribe(
            DeviceTabConsumer(this, 1)
        ).bind(this)

        view.findViewById<MaterialCardView>(R.id.deviceTabMeasurementCard).isEnabled =
            true
        // The measurement card starts hidden. Its visibility afterwards depends on the
        // CardVisibilityListener subscribed to measurements below.
        view.findViewById<MaterialCardView>(R.id.deviceTabMeasurementCard).setGone()

        viewModel.measurements.subscribe(CardVisibilityListener(view, 3))

        viewModel.errors.subscribe(DeviceTabConsumer(this, 2))

        viewModel.deviceNames.subscribe(DeviceTabConsumer(this, 3))


        // Button listeners
        view.findViewById<Button>(R.id.addThermometer).setOnClickListener(ViewClickHandler(this))
        // Selecting a device in the list opens the details dialog for that device.
        adapter.onDeviceSelected = { device -> showPairDialog(device) }

        view.findViewById<Button>(R.id.assignButton).setOnSafeClickListener {
            openManageMeasurements()
        }


        view.findViewById<MaterialCardView>(R.id.helpAgePrecision).setOnSafeClickListener {
            // Only the age-precision card passes true as the second argument to openSection.
            openSection(getString(R.string.helpshiftAgePrecisionSection), true)
        }

        view.findViewById<MaterialCardView>(R.id.helpFaq)
            .setOnSafeClickListener {
                openSection(
                    getString(R.string.helpshiftFAQSection)
                )
            }

        view.findViewById<MaterialCardView>(R.id.helpTutorials)
            .setOnSafeClickListener {
                openSection(
                    getString(R.string.helpshiftTutorialSection)
                )
            }

        // This performs an open that onSaveState requested before the view existed, then clears
        // the flag so it runs only once.
        if (openManageOnResume) {
            openManageMeasurements()
            openManageOnResume = false
        }

        // This is set last, so an onSaveState request that arrives while this method is still
        // running is deferred rather than opened directly.
        isViewCreated = true
    }

    override fun refresh() {
        viewModel.observeDevices()
    }

    fun openManageMeasurements() {
        val activity = requireActivity()
        // The activity is started through the host activity with request code 2007, so the result
        // is delivered to the activity's onActivityResult.
        activity.startActivityForResult(
            Intent(activity, ManageMeasurementsActivity::class.java),
            2007
        )
    }

    fun showPairDialog(device: PairedDevice) {

        val fm: FragmentManager = childFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        // The dialog is looked up by the simple class name, the same tag used when it is shown.
        val existingFragment =
            fm.findFragmentByTag(DeviceDetailsFragment::class.java.simpleName)

        // A dialog already showing only gets this fragment reattached as its listener, so its MAC
        // argument stays that of the device it was first opened for.
        if (existingFragment is DeviceDetailsFragment) {
            existingFragment.listener = this
        } else {
            DeviceDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString("PAIRED_DEVICE_MAC_KEY", device.macAddress)
                }
            }.also {
                it.listener = this
                it.show(ft, DeviceDetailsFragment::class.java.simpleName)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var layout = inflater.inflate(R.layout.fragment_device_tab, container, false)
        return layout
    }
}
