/*
 * Lists four connection states, from connecting through reconnecting.
 */
package app.session

enum class ConnectionState {
    Connecting,
    Connected,
    ConnectionLost,
    Reconnecting
}
