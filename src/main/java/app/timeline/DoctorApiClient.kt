/*
 * Wraps four HTTP calls on doctor records (delete, create, list and update) under the hcps path.
 * Each public method gets a new client from the factory and builds a statement with newRequest. It
 * then decodes the response into a ReasonResponse or a list of DoctorApi, and closes the client
 * when the use block ends. Calls share no state except the factory.
 */
package app.timeline

import com.peldero.bfc.api.model.DoctorApi
import com.peldero.bfc.api.model.ReasonResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

/**
 * Doctor API client
 */
class DoctorApiClient(val httpClientFactory: HttpClientFactory){

    /**
     * Delete doctor
     */
    suspend fun deleteDoctor(id: String): ReasonResponse {
        // use closes this per-call client once the response is decoded, even if the request
        // throws.
        return httpClientFactory.client().use { client ->
            newRequest(
                client,
                HttpMethod.Delete,
                "/therms/user/hcps/$id"
            )
                .receive<ReasonResponse>()
        }
    }

    /**
     * Create doctor
     */
    suspend fun createDoctor(doctor: DoctorApi): ReasonResponse {
        return httpClientFactory.client().use { client ->
            newRequest(client, HttpMethod.Post, "/therms/user/hcps", doctor)
            .receive<ReasonResponse>()
        }
    }

    /**
     * Get doctors
     */
    suspend fun getDoctors(): List<DoctorApi> {
        return httpClientFactory.client().use { client ->
            newRequest(
                client,
                HttpMethod.Get,
                "/therms/user/hcps"
            )
            .receive<List<DoctorApi>>()
        }
    }

    /**
     * Update doctor
     */
    suspend fun updateDoctor(doctor: DoctorApi): ReasonResponse {
        // The path id comes from doctor.id, and the same object is also sent as the body.
        return httpClientFactory.client().use { client ->
            newRequest(client, HttpMethod.Put, "/therms/user/hcps/${doctor.id}", doctor)
                .receive<ReasonResponse>()
        }
    }

    // Builds a statement for the given method and path, sending the body when one is given.
    private fun newRequest(
        client: HttpClient,
        method: HttpMethod,
        path: String,
        body: Any? = null
    ): HttpStatement {
        return HttpStatement(
            HttpRequestBuilder().apply {
                url("http", "localhost", path = "/")
                this.method = method
                // Gives an empty payload by default, so Get and Delete send no body.
                this.body = EmptyContent
                url.takeFrom(path)
                if (body != null) {
                    this.body = body
                }
            },
            client
        )
    }
}
