/*
 * Turns each connectivity broadcast into edge-triggered callbacks. It reads internet status from
 * the monitor and Wi-Fi status from ConnectivityManager. It compares each with its stored flag and
 * runs the matching callback list only when that flag flips. Then it passes the current status to
 * every monitor listener.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.logging.Logger2

class ConnectivityReceiver(val monitor: NetworkMonitor) : BroadcastReceiver(), NetworkMonitor.ReceiverTag {

    /**
     * Both flags start false, so a first broadcast that reports no connection fires no callbacks.
     */
    var connected = false
    var wifiConnected = false

    val connectedCallbacks = mutableListOf<() -> Unit>()
    val disconnectedCallbacks = mutableListOf<() -> Unit>()
    val wifiCallbacks = mutableListOf<() -> Unit>()
    val noWifiCallbacks = mutableListOf<() -> Unit>()

    override fun onReceive(context: Context?, intent: Intent?) {

        val status: Boolean = monitor.isSatisfied()
        if (status && !connected) {
            connected = true
            for (callback in connectedCallbacks) {
                callback.invoke()
            }
        } else if (!status && connected) {
            connected = false
            for (callback in disconnectedCallbacks) {
                callback.invoke()
            }
        }

        val connectivityManager =
            monitor.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val wifi = connectivityManager?.let {
            val network = it.activeNetwork
            // Wi-Fi counts only if the active network uses Wi-Fi transport and has internet
            // capability. A missing manager, network or capabilities object gives false.
            network?.let { active -> it.getNetworkCapabilities(active) }?.let { caps ->
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } ?: false
        } ?: false

        if (wifi && !wifiConnected) {
            wifiConnected = true
            for (callback in wifiCallbacks) {
                callback.invoke()
            }
        } else if (!wifi && wifiConnected) {
            wifiConnected = false
            for (callback in noWifiCallbacks) {
                callback.invoke()
            }
        }

        Logger2.broadcaster.log("Connection changed: ${status}")
        // Unlike the callback lists, listeners hear every broadcast, including repeats of an
        // unchanged status.
        for (listener in monitor.listeners) {
            listener.onConnectivityChanged(status)
        }
    }
}
