/*
 * Rows come from items alone: getItemCount and onBindViewHolder read nothing else, so a caller
 * that changes items must notify the adapter, while allDevices and filterUuids are not read in
 * this class. Each bound row hands its device to onDeviceSelected when tapped.
 */
package deviceadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clinical.PairedDevice
import app.data.TimeFormatter
import com.kaz.braunthermometer.R

/**
 * The device tab's list of paired devices: each row shows the device's name and last sync time,
 * and marks a device that a scan has found. DeviceTabConsumer fills and refreshes the rows.
 */
class DeviceAdapter(private val datePrinterService: TimeFormatter) : RecyclerView.Adapter<DeviceAdapter.ViewHolder>() {

    data class DeviceItem(@JvmField val device: PairedDevice, @JvmField val isFound: Boolean)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    @JvmField var items: MutableList<DeviceItem> = mutableListOf()
    @JvmField var allDevices: List<PairedDevice> = listOf()
    @JvmField var filterUuids: List<String?> = listOf()
    /**
     * The click listener reads this when a row is tapped, not when it is bound, so setting it
     * later still reaches rows already shown; while it is null, taps do nothing.
     */
    var onDeviceSelected: ((PairedDevice) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device_tab_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.deviceRowName).text = item.device.name
        view.findViewById<TextView>(R.id.deviceRowLastSync).text = datePrinterService.formatSyncTime(item.device.lastSyncTimestamp)
        // Rows are recycled, so the GONE branch is needed to clear a marker left from the row's
        // previous device; GONE also frees the marker's space.
        view.findViewById<View>(R.id.deviceRowFound).visibility = if (item.isFound) View.VISIBLE else View.GONE
        view.setOnClickListener { onDeviceSelected?.invoke(item.device) }
    }
}
