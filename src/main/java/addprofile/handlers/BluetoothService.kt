package addprofile.handlers

import android.bluetooth.BluetoothAdapter

/** Whether the phone's Bluetooth is switched on (false on a device without Bluetooth). */
class BluetoothService {
    @Suppress("DEPRECATION")
    fun isEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
}
