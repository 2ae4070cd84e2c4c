/*
 * Keeps the user out of the pairing screen until location (below Android 12 only) and Bluetooth
 * permissions are granted, location is on and the Bluetooth adapter is enabled. onCreate and every
 * onResume run the same readiness test. When it passes, moveForward hands the device model and
 * onboarding flag to PairingActivity and closes this screen; otherwise the view model is asked to
 * select Bluetooth. The continue button acts on pendingPermission: it requests permissions with
 * codes 123 and 124, opens location settings, or asks the system to turn Bluetooth on with
 * bluetoothEnableRequest. onRequestPermissionsResult and onActivityResult pick up those results
 * and either continue the same chain or show a dialog that offers settings.
 */
package com.peldero.bfc.ui.ble.permission

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import analytics2.AnalyticsEvent
import app.base2.BaseActivity
import app.di.AppComponent3
import app.ui.permission.PermissionDialogListener
import ble.device.DeviceModel
import observers.PermissionStateConsumer
import app.tracking.TrackingViewModel
import app.tracking.TrackingViewModel.TrackingMethod
import app.ui.pickers.setOnSafeClickListener
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.ble.pairing.PairingActivity
import com.kaz.braunthermometer.R
import javax.inject.Inject

class PairingPermissionCheckActivity: BaseActivity<TrackingViewModel>() {

    companion object {
        /**
         * Both entries are requested together under code 123, and hasLocationPermissions needs
         * every one of them granted.
         */
        val LOCATION_PERMISSIONS = arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        /**
         * Below Android 12 this list is empty, so hasBluetoothPermissions is true there, because
         * all on an empty list returns true.
         */
        val BLUETOOTH_PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) arrayListOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        ) else arrayListOf()

        /**
         * The device model travels as its enum name because moveForward rebuilds it with
         * DeviceModel.valueOf, which throws for a name that DeviceModel does not define.
         */
        fun start(context: Context, supportedBleDeviceType: DeviceModel, isOnboarding: Boolean) {
            val intent = Intent(context, PairingPermissionCheckActivity::class.java)
            intent.putExtra("supportedDeviceTypeParamKey", supportedBleDeviceType.name)
            intent.putExtra("isOnboardingParamKey", isOnboarding)
            context.startActivity(intent)
        }
    }

    @Inject
    override lateinit var viewModel: TrackingViewModel

    override fun setupViewModel() {
        val component: AppComponent3 = App.appComponent as AppComponent3
        component.injectPairingPermissionCheck(this)
    }

    override fun getAnchorView(): View {
        return findViewById<RelativeLayout>(R.id.header)
    }

    /**
     * Set at the end of every onResume, so DEVICE_PAIRING_PERMISSION is tracked at most once per
     * instance, on the first resume that finds location not ready.
     */
    var hasResumed = false

    /**
     * Selects the continue button's branch. It starts at LOCATION, and any TrackingMethod other
     * than LOCATION or BLUETOOTH makes the button do nothing.
     */
    var pendingPermission: TrackingMethod = TrackingMethod.LOCATION

    fun hasBluetoothPermissions(): Boolean {
        return BLUETOOTH_PERMISSIONS.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * Below Android 12 only the GPS provider counts. A device with only network location on
     * reports false here, and the button then opens location settings.
     */
    fun isLocationEnabled(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Location services are not checked on Android 12+
            return true
        }
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun hasLocationPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12+, no location permission needed
            return true
        }
        return LOCATION_PERMISSIONS.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val component: AppComponent3 = App.appComponent as AppComponent3
        component.injectPairingPermissionCheck(this)

        setContentView(R.layout.activity_pairing_permission)

        val title = findViewById<TextView>(R.id.viewTitle)
        title!!.text = getString(R.string.pairing_title)

        val locationMessage = findViewById<TextView>(R.id.locationMessage)
        locationMessage.text = formatHighlightedMessage(R.string.allow_location_message, R.string.allow_location_message_param)
        val bluetoothMessage = findViewById<TextView>(R.id.bluetoothMessage)
        bluetoothMessage.text = formatHighlightedMessage(R.string.allow_bluetooth_devices_message, R.string.scan_for_bluetooth_devices)
        viewModel.events.subscribe(PermissionStateConsumer(this))
        // This is the same readiness test as onResume. When it passes and Bluetooth is on, the
        // screen is skipped and the user goes straight to pairing.
        if (hasLocationPermissions() && isLocationEnabled()) {
            if (hasBluetoothPermissions() && bluetoothAdapter?.isEnabled == true) {
                moveForward()
            } else {
                viewModel.selectBluetooth()
            }
        }
        // With no adapter no Bluetooth step can succeed, so the screen closes. finish does not
        // return early, so the rest of onCreate still runs.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show()
            finish()
        }
        val continueBtn = findViewById<TextView>(R.id.continueButton)
        continueBtn.setOnSafeClickListener {
            when (pendingPermission) {
                TrackingMethod.LOCATION -> {
                    if (!hasLocationPermissions()) {
                        // The answer comes back in onRequestPermissionsResult under the same code.
                        requestPermissions(LOCATION_PERMISSIONS.toTypedArray(), 123)
                    } else {
                        if (!isLocationEnabled()) {
                            // No result is awaited here; onResume checks again when the user comes
                            // back from settings.
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        } else {
                            viewModel.selectBluetooth()
                        }
                    }
                }

                TrackingMethod.BLUETOOTH -> {
                    if (!hasBluetoothPermissions()) {
                        requestPermissions(BLUETOOTH_PERMISSIONS.toTypedArray(), 124)
                    } else {
                        if (bluetoothAdapter?.isEnabled == true) moveForward()
                        else enableBluetoothOrProceed()
                    }
                }

                else -> {
                }
            }
        }
        val closeButton = findViewById<ImageView>(R.id.closeButton)
        closeButton.setOnSafeClickListener {
            onBackPressed()
        }
    }


    /**
     * Unsynchronized lazy init, read from lifecycle and click callbacks on the main thread. It is
     * null on hardware without Bluetooth.
     */
    val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * Request code for the system enable-Bluetooth dialog, matched in onActivityResult.
     */
    val bluetoothEnableRequest = 101

    /**
     * Only an explicit false opens the system dialog. If isEnabled is true, or the adapter is null
     * (null == false is false), the grant is tracked and the user moves on. After RESULT_OK,
     * onActivityResult calls this again, and this time it takes the else branch.
     */
    fun enableBluetoothOrProceed() {
        Log.d("test", "Called......")
        if (bluetoothAdapter?.isEnabled == false) {
            val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableIntent, bluetoothEnableRequest)
        } else {
            viewModel.trackScreen(AnalyticsEvent.DEVICE_PAIRING_PERMISSION_GRANTED)
            Log.d("test", "moveForward enable Called......")
            moveForward()
            Toast.makeText(this, "Bluetooth is already enabled", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns without doing anything if the device extra is missing. The model is passed on both
     * by name and as the enum value itself, and the onboarding flag is renamed to
     * redirectHomeParamKey. A zero transition plus finish swaps screens without animation and
     * removes this one from the back stack.
     */
    fun moveForward() {
        Log.d("test", "MoveForward Called")
        val serializedSupportedDeviceType = intent.getStringExtra("supportedDeviceTypeParamKey") ?: return
        val supportedDeviceType = DeviceModel.valueOf(serializedSupportedDeviceType)
        val redirectHomeParam = intent.getBooleanExtra("isOnboardingParamKey", false)
        val intent = Intent(this, PairingActivity::class.java)
        intent.putExtra("supportedDeviceTypeParamKey", supportedDeviceType.name)
        intent.putExtra("supportedDeviceType", supportedDeviceType)
        intent.putExtra("redirectHomeParamKey", redirectHomeParam)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Each parameter resource is resolved and used as a format argument, then its first occurrence
     * is made bold and accent-colored. Example: message "Allow %1$s" with param "Location" gives
     * "Allow Location", with spans 6..14. Each parameter's text must appear in the result, since
     * indexOf gives -1 otherwise and setSpan rejects a negative start.
     */
    fun formatHighlightedMessage(@StringRes messageId: Int, vararg paramResIds: Int): SpannableString {
        val params = paramResIds.map { getString(it) }
        val rawText = getString(messageId, *params.toTypedArray())
        val spannable = SpannableString(rawText)

        params.forEach { param ->
            val start = rawText.indexOf(param)
            val end = start + param.length
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                0
            )
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.appAccent)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, which Android delivers when the request is interrupted, counts as
        // all granted here.
        val allPermissionsGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }

        when (requestCode) {
            // After a location grant, the flow continues as the continue button would: settings if
            // location is off, then pairing or the Bluetooth step.
            123 -> {
                if (allPermissionsGranted) {
                    if (isLocationEnabled()) {
                        if (hasBluetoothPermissions() && bluetoothAdapter?.isEnabled == true) {
                            moveForward()
                        } else {
                            viewModel.selectBluetooth()
                        }
                    } else {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                } else{
                    viewModel.trackScreen(AnalyticsEvent.DEVICE_PAIRING_PERMISSION_DENIED)

                    // On denial, the buttons are PermissionDialogListener instances that differ
                    // only by the integer passed with this activity.
                    AlertDialog.Builder(this)
                        .setTitle(getString(R.string.allow_location_popup_title))
                        .setMessage(getString(R.string.allow_location_popup_message))
                        .setPositiveButton(getString(R.string.settings), PermissionDialogListener(this, 2))
                        .setNegativeButton(getString(R.string.not_now), PermissionDialogListener(this, 3))
                        .show()
                }
            }

            // After a Bluetooth grant, the user moves on directly if the adapter is on; otherwise
            // enableBluetoothOrProceed asks the system to enable it.
            124 -> {
                if (allPermissionsGranted) {
                    if (bluetoothAdapter?.isEnabled == true) {
                        viewModel.trackScreen(AnalyticsEvent.DEVICE_PAIRING_PERMISSION_GRANTED)
                        Log.d("test", "moveForward allPermissionsGranted Called......")
                        moveForward()
                    } else {
                        enableBluetoothOrProceed()
                    }
                } else {
                    viewModel.trackScreen(AnalyticsEvent.DEVICE_PAIRING_PERMISSION_DENIED)

                    AlertDialog.Builder(this)
                        .setTitle(getString(R.string.allow_bluetooth_nearby_devices_popup_title))
                        .setMessage(getString(R.string.allow_bluetooth_nearby_devices_permission_popup_message))
                        .setPositiveButton(getString(R.string.settings), PermissionDialogListener(this, 0))
                        .setNegativeButton(getString(R.string.not_now), PermissionDialogListener(this, 1))
                        .show()
                }
            }
        }
    }

    /**
     * Re-checking on each resume lets the user proceed automatically after returning from settings
     * or system dialogs that changed permissions or location.
     */
    override fun onResume() {
        super.onResume()
        if (hasLocationPermissions() && isLocationEnabled()) {
            if (hasBluetoothPermissions() && bluetoothAdapter?.isEnabled == true) {
                moveForward()
            } else {
                viewModel.selectBluetooth()
            }
        } else {
            if (!hasResumed) {
                viewModel.trackScreen((AnalyticsEvent.DEVICE_PAIRING_PERMISSION))
            }
        }
        hasResumed = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK under that activity's request code closes this screen as well.
        if (requestCode == LocationServicesNotPermittedActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish()
        } else if (requestCode == bluetoothEnableRequest) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "Bluetooth enabled", Toast.LENGTH_SHORT).show()
                enableBluetoothOrProceed()
            } else {
                // After a cancel the user stays on this screen; pressing continue again reopens
                // the enable request.
                Toast.makeText(this, "Bluetooth enabling canceled", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
