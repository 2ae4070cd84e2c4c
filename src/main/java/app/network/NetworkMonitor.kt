/*
 * Reports whether the active network has internet capability. On construction it registers a
 * ConnectivityReceiver for CONNECTIVITY_ACTION broadcasts. The receiver reads context and
 * listeners back from this monitor, so listeners added later are still notified.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.data.StatusCheck

class NetworkMonitor(val context: Context) : StatusCheck {
    val receiver: ReceiverTag = ConnectivityReceiver(this)
    val listeners = mutableListOf<ConnectivityListener>()

    init {
        // The cast succeeds because receiver is assigned a ConnectivityReceiver just above.
        context.registerReceiver(
            receiver as BroadcastReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun isSatisfied(): Boolean {
        var result = false
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connectivityManager?.apply {
            // The result stays false when there is no manager, no active network or no
            // capabilities.
            activeNetwork?.let { getNetworkCapabilities(it) }?.apply {
                result = hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
        }
        return result
    }

    interface ReceiverTag

    interface ConnectivityListener {
        fun onConnectivityChanged(connected: Boolean)
    }
}
