/*
 * Holds the NetworkMonitor handed in when the presenter is constructed.
 */
package app.connectivity.ui

import app.network.NetworkMonitor

class NetworkCheckPresenter internal constructor(
    val networkService: NetworkMonitor) {

}
