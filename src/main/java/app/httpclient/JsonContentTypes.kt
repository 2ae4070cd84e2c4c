/*
 * Configures the Json instance leniently and, as a side effect on the JsonFeature config, adds
 * text/json to the accepted content types.
 */
package app.httpclient

import io.ktor.client.features.json.JsonFeature
import io.ktor.http.ContentType
import kotlinx.serialization.json.JsonBuilder

class JsonContentTypes(private val builder: JsonFeature.Config) : (JsonBuilder) -> Unit {
    override fun invoke(json: JsonBuilder) {
        json.apply {
            // Default values are written on encode and unknown keys are skipped. Invalid input,
            // such as null for a non-null field with a default, falls back to that default.
            encodeDefaults = true
            ignoreUnknownKeys = true
            coerceInputValues = true
        }
        // Also accept responses labelled text/json
        builder.acceptContentTypes = builder.acceptContentTypes + ContentType("text", "json", emptyList())
    }
}
