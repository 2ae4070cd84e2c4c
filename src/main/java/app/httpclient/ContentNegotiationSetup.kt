/*
 * Installs a kotlinx JSON serializer whose Json settings and extra accepted content types are
 * applied by JsonContentTypes.
 */
package app.httpclient

import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.json.Json

object ContentNegotiationSetup : (JsonFeature.Config) -> Unit {
    override fun invoke(install: JsonFeature.Config) {
        install.serializer = KotlinxSerializer(Json(builderAction = JsonContentTypes(install)))
    }
}
