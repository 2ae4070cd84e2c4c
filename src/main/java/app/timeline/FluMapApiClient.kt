/*
 * Fetches flu map entries and wraps them in a FluMapDataResponse, never returning an empty one.
 */
package app.timeline

import com.peldero.bfc.api.model.FluData
import com.peldero.bfc.api.model.FluMapDataResponse
import io.ktor.client.request.get

class FluMapApiClient(private val session: HttpClientFactory) {

    suspend fun getFluMapData(): FluMapDataResponse {
        val data = session.client().use {
            it.get<List<FluData>?>("/therms/flu")
        } ?: emptyList()

        if (data.isEmpty()) throw Exception("FluMapData empty")
        return FluMapDataResponse(data)
    }

}
