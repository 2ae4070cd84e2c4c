/*
 * Tells the user that a Bluetooth or location permission was refused, and offers to open this
 * app's system settings page or to go back and try again. Callers launch it through start, which
 * packs the device name and two flags into the intent and asks for a result with REQUEST_CODE.
 * onCreate reads those flags to choose the texts.
 */
package com.peldero.bfc.ui.ble.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import app.base2.BaseActivity
import app.base2.DefaultViewModel
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_location_services_not_permitted.*
import views.onNext

class LocationServicesNotPermittedActivity :
    BaseActivity<DefaultViewModel>() {

    companion object {
        private const val DeviceNameParam = "DeviceNameParam"
        private const val IsFluMapParam = "IsFluMapParam"
        private const val ShowBluetoothNotPermitted = "ShowBluetoothNotPermitted"
        /**
         * Callers compare this code in onActivityResult to recognise the return from this screen.
         */
        const val REQUEST_CODE = 877

        /**
         * With both flags left false, the screen shows the plain location wording.
         */
        fun start(activity: Activity, deviceName: String, isFluMap: Boolean = false, showBluetoothNotPermitted: Boolean = false) {
            activity.startActivityForResult(
                Intent(activity, LocationServicesNotPermittedActivity::class.java)
                    .apply {
                        putExtra(DeviceNameParam, deviceName)
                        putExtra(IsFluMapParam, isFluMap)
                        putExtra(ShowBluetoothNotPermitted, showBluetoothNotPermitted)
                    },
                REQUEST_CODE
            )
        }
    }

    @Inject
    override lateinit var viewModel: DefaultViewModel

    override fun getAnchorView(): View = header

    /**
     * The try-again step under RetryClick's names: back to the caller, which checks the permission
     * again (no result is set, as with tryAgainButton).
     */
    val navigationHelper: LocationServicesNotPermittedActivity get() = this
    fun retry() = finish()

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_services_not_permitted)

        // The Bluetooth flag is checked first, so it wins when both flags are set. It is also the
        // only case that changes the header and the continue text.
        if (intent.getBooleanExtra(ShowBluetoothNotPermitted, false)) {
            notPermittedHeaderText.text = getString(R.string.allow_bluetooth_nearby_devices_failed_title)
            allowLocationFailedHintFirstSubtitle.text = getString(R.string.allow_bluetooth_failed_hint_1)
            allowToContinueText.text = getString(R.string.allow_bluetooth_failed_hint_2)
        } else if (intent.getBooleanExtra(IsFluMapParam, false)) {
            allowLocationFailedHintFirstSubtitle.text = getString(R.string.allow_location_failed_hint_1_flu_map)
        } else {
            allowLocationFailedHintFirstSubtitle.text = getString(R.string.allow_location_failed_hint_1)
        }

        // The title shows the device name passed to start.
        viewTitle.text = intent.getStringExtra(DeviceNameParam)

        closeButton.onNext { onBackPressed() }
        openSettingsButton.onNext {
            // Opens the system details page for this package, built from a "package" scheme URI.
            // This activity stays underneath, so the user returns to it.
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
        }
        tryAgainButton.onNext {
            // Finishes without setting a result, the same as retry.
            finish()
        }
    }
}
