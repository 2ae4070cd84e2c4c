/*
 * Wraps the device HTTP endpoints: associating a device with a user and removing it, reading a
 * device's profile and keys, and a recovery exchange split into a setup call and a completing
 * call. Every method gets a new client from the factory, sends one request to a relative path and
 * closes the client through use when the call ends.
 */
package app.timeline

import com.peldero.bfc.api.model.CompleteRecoveryResponse
import com.peldero.bfc.api.model.DeviceAssociateResponse
import com.peldero.bfc.api.model.DeviceKeyResponse
import com.peldero.bfc.api.model.DeviceProfileResponse
import com.peldero.bfc.api.model.InitRecoveryResponse
import com.peldero.bfc.api.model.request.CompleteRecoveryRequest
import com.peldero.bfc.api.model.request.DeviceAssociateRequest
import com.peldero.bfc.api.model.request.InitRecoveryRequest
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.http.takeFrom

/**
 * Only the factory is kept, so no client is shared or reused between calls.
 */
class DeviceApiClient(val client: HttpClientFactory) {

    suspend fun associate(
        userId: String,
        serialNumber: String,
        firmwareVersion: String,
        deviceSku: String,
        hardwareVersion: String
    ): DeviceAssociateResponse {
        // The caller's arguments are copied into the request body by name, so the parameter order
        // here does not have to match the order of the body's fields.
        val request = DeviceAssociateRequest(
            serialNumber = serialNumber,
            deviceSku = deviceSku,
            hardwareVersion = hardwareVersion,
            firmwareVersion = firmwareVersion
        )
        // use closes the client even when post throws, and the exception still reaches the caller.
        return client.client().use { httpClient ->
            httpClient.post<DeviceAssociateResponse> {
                // userId is put into the path as given, with no escaping.
                url.takeFrom("/mobile/app-users/$userId/devices")
                body = request
            }
        }
    }

    suspend fun completeRecoveryFlow(request: CompleteRecoveryRequest): CompleteRecoveryResponse {
        return client.client().use { httpClient ->
            httpClient.put<CompleteRecoveryResponse> {
                url.takeFrom("/mobile/devices/auth/recover")
                body = request
            }
        }
    }

    suspend fun disassociate(userId: String, deviceId: String): Unit {
        return client.client().use { httpClient ->
            httpClient.delete<Unit> {
                // With Unit as the result type, the response body is dropped, and a call that
                // returns means the delete finished.
                url.takeFrom("/mobile/app-users/$userId/devices/$deviceId")
            }
        }
    }

    suspend fun getDeviceKeys(deviceMac: String): DeviceKeyResponse {
        // The MAC address goes into the path with its colons percent-encoded.
        val encoded = deviceMac.replace(":", "%3A")
        // For example, "01:23" becomes "01%3A23" in the path, and all other characters stay as
        // they are.
        return client.client().use { httpClient ->
            httpClient.get<DeviceKeyResponse> {
                url.takeFrom("/mobile/devices/auth/$encoded")
            }
        }
    }

    suspend fun getProfile(deviceId: String): DeviceProfileResponse {
        return client.client().use { httpClient ->
            httpClient.get<DeviceProfileResponse> {
                url.takeFrom("/mobile/devices/$deviceId/profile")
            }
        }
    }

    suspend fun initializeRecoveryFlow(deviceMac: String): InitRecoveryResponse {
        // The MAC goes into the body unchanged, unlike getDeviceKeys, which encodes it for the
        // path.
        val request = InitRecoveryRequest(deviceMac)
        return client.client().use { httpClient ->
            httpClient.put<InitRecoveryResponse> {
                url.takeFrom("/mobile/devices/auth/recover/setup")
                body = request
            }
        }
    }
}
