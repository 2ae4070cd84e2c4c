package tracking

import android.view.View
import android.widget.AdapterView
import com.peldero.bfc.ui.ble.typelist.PairingDeviceTypeActivity
import com.peldero.bfc.ui.connectivity.NetworkCheckActivity

/**
 * A tapped model row: remembers its position (what onActivityResult pairs) and runs the network
 * check for it, titled with the row's name.
 */
class DeviceTypeClickListener(
    private val activity: PairingDeviceTypeActivity,
    private val titles: List<String>
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.selectedIndex = position
        NetworkCheckActivity.launch(activity, titles[position])
    }
}
