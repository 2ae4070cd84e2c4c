/*
 * Ktor engine capability marker for WebSockets, given a readable name by toString.
 */
package app.socket

import io.ktor.client.engine.HttpClientEngineCapability

object WebSocketCapability : HttpClientEngineCapability<Unit> {
    override fun toString(): String = "WebSocketCapability"
}
