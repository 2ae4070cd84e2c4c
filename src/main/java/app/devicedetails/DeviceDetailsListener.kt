/*
 * Declares one callback, refresh, for a DeviceDetailsFragment listener.
 */
package app.devicedetails

interface DeviceDetailsListener{
    fun refresh()
}
