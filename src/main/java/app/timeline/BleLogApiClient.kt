/*
 * Posts one BLE log entry to the path keyed by its own session id and closes the HTTP client once
 * the response arrives.
 */
package app.timeline

import com.peldero.bfc.api.model.BleLogApi
import com.peldero.bfc.api.model.ReasonResponse
import io.ktor.client.request.post

class BleLogApiClient(private val client: HttpClientFactory) {

    suspend fun createLog(log: BleLogApi): ReasonResponse = client.client().use {
        it.post<ReasonResponse>("/mobile/devices/ble/${log.sessionId}/entry") {
            this.body = log
        }
    }
}
