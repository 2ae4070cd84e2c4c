/*
 * Runs an Android Bluetooth LE scan and turns each advertisement into a BleVisibleDevice that it
 * hands to registered listeners. A caller adds listeners and then calls startScan with service
 * UUID strings. The platform then calls onScanResult on this object, which is itself the
 * ScanCallback. The scanning flag and the BluetoothLeScanner, fetched on first use, are shared by
 * startScan and stopScan, so a second start is ignored until stopScan clears the flag. Packets
 * shorter than 31 bytes are dropped before any listener sees them.
 */
package ble.scan

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import config.ScanConfig
import ble.device.BleVisibleDevice
import app.text.BleLogger
import bytes.HexByteFormatter
import java.util.UUID

@SuppressLint("MissingPermission")
class AndroidLeScanner(
    private val context: Context,
    private val logger: BleLogger,
    private val config: ScanConfig
) : ScanCallback(), PlatformScanner {

    /**
     * Fetched from the BluetoothManager on the first startScan and reused after that.
     */
    private var scanner: BluetoothLeScanner? = null
    private var scanning = false
    private val listeners = mutableListOf<DeviceListener>()

    override fun addListener(listener: DeviceListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: DeviceListener) {
        listeners.remove(listener)
    }

    override fun startScan(serviceUUIDs: List<String>) {
        // Any exception, including IllegalArgumentException from a malformed UUID string, is
        // logged and swallowed. The flag is set only after the platform call, so in that case it
        // stays false.
        try {
            if (scanning) {
                logger.logRedacted("Already scanning, skipping")
                return
            }

            if (scanner == null) {
                val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                scanner = manager.adapter.bluetoothLeScanner
            }

            val filters = buildFilters(serviceUUIDs)
            val settings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build()

            scanner?.startScan(filters, settings, this)
            scanning = true

            logger.logRedacted("Scan started")
        } catch (e: Exception) {
            logger.logException(e)
        }
    }

    override fun stopScan() {
        try {
            // Cleared before the platform call, so a later startScan is not blocked even if
            // stopping throws.
            scanning = false
            scanner?.stopScan(this)
            logger.logRedacted("Scan stopped")
        } catch (e: Exception) {
            logger.logException(e)
        }
    }

    /**
     * Builds one service-UUID filter per string, so an empty list yields an empty filter list.
     */
    private fun buildFilters(uuids: List<String>): List<ScanFilter> {
        val filters = mutableListOf<ScanFilter>()
        for (id in uuids) {
            val filter = ScanFilter.Builder()
                .setServiceUuid(ParcelUuid(UUID.fromString(id)))
                .build()
            filters.add(filter)
        }
        return filters
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        if (result == null) return
        val device = result.device ?: return

        val scanRecord = result.scanRecord
        val advertisementBytes = scanRecord?.bytes ?: byteArrayOf()
        val flags = scanRecord?.advertiseFlags ?: 0
        // The code below reads indices 24 through 30, which needs at least 31 bytes, so a 31-byte
        // packet is the smallest one accepted.
        if (advertisementBytes.size < 31) {
            logger.logRedacted("ADV: advertisement packet too short (${advertisementBytes.size} bytes), ignoring")
            return
        }
        // subList(25, 31) takes the six bytes at indices 25 to 30, which are then formatted by
        // HexByteFormatter, joined with colons and uppercased.
        val macBytes = advertisementBytes.asList().subList(25, 31).toByteArray()

        // get the mac from inside the adv packet
        val adv_mac = macBytes
            .map { HexByteFormatter(it.toUByte()) }
            .joinToString(":")
            .uppercase()
        // Falls back to the system address when the scan record carries no name.
        val deviceName = scanRecord?.deviceName ?: device.address
        val deviceAddress = device.address!!
        // byte 24 carries the provisioning (0x80) and adv mode (0x01) bits
        val advInProvisioningMode = (advertisementBytes[24].toInt() and 0x80) != 0
        // For example, a byte 24 of 0x81 makes both flags true, while 0x80 makes provisioning true
        // and adv mode false.
        val advModeEnabled = (advertisementBytes[24].toInt() and 0x01) != 0



        val visibleDevice = BleVisibleDevice(deviceName, adv_mac, device, deviceAddress, advInProvisioningMode, System.currentTimeMillis(), advModeEnabled)

        logger.logRedacted("ADV: Device visible: $visibleDevice")
        logger.logRedacted("MAC from adv packet: $adv_mac, mac from system ${device.address}")
        logger.logRedacted("ADV: adv flags: hex: ${flags.toString(16)}, binary: ${flags.toString(2)}")
        // advertisement packet
        logger.logRedacted("advertisement packet (binary): ${advertisementBytes.map { it.toUByte().toString(2) }.joinToString(separator = " ")}")

        // advertisement flags
        val flagsByte = flags.toByte()
        // Only the low eight bits of the flags are kept, and they print without padding, so flags
        // of 6 print as hex 6 and binary 110.
        logger.logRedacted("advertisement flags (hex): ${flagsByte.toUByte().toString(16)}")
        logger.logRedacted("advertisement flags (binary): ${flagsByte.toUByte().toString(2)}")



        // Listeners added or removed during a callback only affect the next result, not this loop.
        val copy = listeners.toMutableList() // prevent concurrent changes
        for (listener in copy) {
            listener.onDeviceFound(visibleDevice)
        }
    }

    /**
     * Batch results are logged and passed to the base class, and listeners are not notified from
     * here.
     */
    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        logger.logRedacted("scan - batch result")
        super.onBatchScanResults(results)
    }

    /**
     * The failure is only logged, and the scanning flag is left as it was.
     */
    override fun onScanFailed(errorCode: Int) {
        logger.logRedacted("Scan failed $errorCode")
    }
}
