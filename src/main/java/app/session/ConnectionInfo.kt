/*
 * Bundles a device manager, session token and connection state.
 */
package app.session

import app.mqtt.DeviceManager

class ConnectionInfo(
    val user: DeviceManager?,
    appUserId: String,
    val sessionToken: String?,
    val status: ConnectionState
)
