/*
 * Fetches the region list with a client built with forced refresh and no exchange, closing that
 * client after one GET to the path held in version.
 */
package app.timeline

import app.di.AppConfig
import com.peldero.bfc.api.model.RegionsResponse
import io.ktor.client.request.get

class RegionSelectionApiClient(
    private val factory: HttpClientFactory,
    private val sessionStore: AppConfig,
) {
    suspend fun getRegions(): RegionsResponse {
        return factory.client(
            forceRefresh = true,
            forceExchange = false
        ).use {
            it.get<RegionsResponse>(sessionStore.version)
        }
    }
}
