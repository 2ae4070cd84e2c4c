/*
 * Ktor client feature that serializes request bodies as JSON and adds JSON response handling to
 * the client. prepare builds it from a Builder, and install adds interceptors at the Transform
 * phase of the request and response pipelines. Each request gets an Accept header for every send
 * type.
 */
package app.timeline

import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.request.accept
import io.ktor.http.contentType
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.ContentTypeMatcher
import io.ktor.http.HttpHeaders
import io.ktor.http.content.OutgoingContent
import io.ktor.util.AttributeKey
import java.util.ServiceLoader
import io.ktor.client.HttpClient
import io.ktor.client.features.HttpClientFeature
import io.ktor.client.features.json.JsonSerializer

internal class CustomJsonFeature internal constructor(
    val serializer: JsonSerializer,
    val sendContentTypes: List<ContentType>,
    val receiveContentTypeMatchers: List<ContentTypeMatcher>
) {

    /**
     * True when the type matches any send type, or any receive matcher contains it. For example,
     * application/json; charset=UTF-8 matches the default application/json send type.
     */
    fun isAcceptable(contentType: ContentType) =
        sendContentTypes.any { contentType.match(it) } ||
                receiveContentTypeMatchers.any { it.contains(contentType) }

    class Builder {
        var serializer: JsonSerializer? = null
        /**
         * Both lists start with their defaults, so added entries extend the defaults rather than
         * replace them.
         */
        val sendContentTypes: MutableList<ContentType> = mutableListOf(ContentType.Application.Json)
        val receiveContentTypeMatchers: MutableList<ContentTypeMatcher> =
            mutableListOf(JsonContentTypeMatcher())
    }

    companion object Feature : HttpClientFeature<Builder, CustomJsonFeature> {
        override val key: AttributeKey<CustomJsonFeature> = AttributeKey("Json")

        override fun prepare(block: Builder.() -> Unit): CustomJsonFeature {
            val configuration = Builder().apply(block)

            val serializer = configuration.serializer ?: run {
                val serializers = ServiceLoader.load(JsonSerializer::class.java).toList()

                // With no configured serializer and none found through ServiceLoader, setup throws
                // here rather than at the first request.
                if (serializers.isEmpty()) {
                    error(
                        "Fail to find serializer. Consider to add one of the following dependencies: \n - ktor-client-gson\n - ktor-client-json\n - ktor-client-serialization"
                    )
                }
                serializers.maxByOrNull { it::javaClass.name }!!
            }

            // Copied, so later changes to the builder's send list do not reach the installed
            // feature.
            val contentType = configuration.sendContentTypes.toList()
            val contentTypeMatchers = configuration.receiveContentTypeMatchers
            return CustomJsonFeature(
                serializer,
                contentType,
                contentTypeMatchers
            )
        }

        override fun install(feature: CustomJsonFeature, scope: HttpClient) {
            scope.requestPipeline.intercept(HttpRequestPipeline.Transform) { body ->
                feature.sendContentTypes.forEach { context.accept(it) }

                // Requests with no content type, or with one that is not accepted, pass through
                // with their body unchanged.
                val contentType = context.contentType() ?: return@intercept
                if (!feature.isAcceptable(contentType)) {
                    return@intercept
                }

                context.headers.remove(HttpHeaders.ContentType)
                // Unit or EmptyContent becomes EmptyContent, ready-made OutgoingContent is passed
                // on as is, and anything else is serialized with the request's content type.
                val content: OutgoingContent = when {
                    body == Unit -> EmptyContent
                    body is EmptyContent -> EmptyContent
                    body is OutgoingContent -> body
                    else -> feature.serializer.write(body, contentType)
                }
                proceedWith(content)
            }

            scope.responsePipeline.intercept(
                HttpResponsePipeline.Transform,
                JsonFeatureInstallContinuation(feature)
            )
        }

    }
}
