/*
 * Lists every DeviceModel by its localized name and, once the network check screen returns
 * success, opens the permission check for the chosen model. setupViewModel fills the base class's
 * services from the app component and wraps a BlePairingHelper in the view model. onCreate and
 * onActivityResult both cast the view model's target back to that helper, so setupViewModel must
 * have run before either. Taps on the list go to DeviceTypeClickListener.
 */
package com.peldero.bfc.ui.ble.typelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import app.support2.AvatarCacheStore
import app.base2.BaseActivity
import app.data.ContextHolder
import app.di.AppComponent3
import tracking.DeviceTypeClickListener
import app.ui.tracking.ScreenTrackAction
import ble.device.DeviceModel
import ble.service.BlePairingHelper
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity
import com.peldero.bfc.ui.connectivity.NetworkCheckActivity
import com.kaz.braunthermometer.R
import java.util.Objects

class PairingDeviceTypeActivity : BaseActivity<ScreenTrackAction>() {
    companion object {}
    override fun getAnchorView(): View? = null

    override lateinit var viewModel: ScreenTrackAction
    /**
     * Its context supplies the resources and package name used to turn each model's string
     * resource name into text.
     */
    lateinit var resourceService: ContextHolder

    /**
     * Index into DeviceModel.values(), the same order the titles are built in, so a list position
     * and this index name the same model; the default of 0 picks the first model.
     */
    var selectedIndex = 0

    override fun setupViewModel() {
        val appComponent = App.appComponent as AppComponent3
        with(appComponent) {
            bleSyncService = bleSyncServiceProvider.get()
            fluMapService = fluMapServiceProvider.get()
            navigationManager = feverCareCallbacksProvider.get()
            networkService = networkProvider.get()
            pendingMeasurementHandlingService = stepNotifierProvider.get()
            awsConfigService = deviceRepositoryProvider.get()
            resourceService = contextHolderProvider.get()
            // The pairing helper is wrapped in an AvatarCacheStore here, and that nesting is
            // exactly what the casts in onCreate and onActivityResult expect.
            viewModel = ScreenTrackAction (AvatarCacheStore(blePairingHelperProvider.get()), newNetworkClient())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_type_list)
        // The casts fail at once if the view model was not built by setupViewModel.
        Objects.requireNonNull((viewModel.target as AvatarCacheStore).delegate as BlePairingHelper)
        // Resolve each device type's display name from its string resource name
        val titles = DeviceModel.values().toList().map { deviceModel ->
            val name = deviceModel.displayNameResourceId
            // getIdentifier returns 0 for an unknown name, and getString(0) throws
            // Resources.NotFoundException, so each displayNameResourceId must name an existing
            // string resource.
            resourceService.context.resources.getString(
                resourceService.context.resources.getIdentifier(name, "string", resourceService.context.packageName))
        }
        findViewById<ListView>(R.id.deviceTypeList).adapter =
            ArrayAdapter (this, android.R.layout.simple_list_item_1, titles)
        findViewById<ListView>(R.id.deviceTypeList).onItemClickListener = DeviceTypeClickListener(this, titles)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 932 is the code NetworkCheckActivity.launch uses; only its connected path sets
        // RESULT_OK, so a close with RESULT_CANCELED leaves this screen as it is.
        if (requestCode == NetworkCheckActivity.Companion.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Objects.requireNonNull((viewModel.target as AvatarCacheStore).delegate as BlePairingHelper)
            PairingPermissionCheckActivity.Companion.start(this, DeviceModel.values().toList()[selectedIndex], false)
        }
    }

}
