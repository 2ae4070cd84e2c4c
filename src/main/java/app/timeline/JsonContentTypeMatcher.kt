/*
 * Accepts application/json and any application/...+json type. Parameters are stripped first, so
 * application/vnd.api+json; charset=utf-8 is compared as application/vnd.api+json and accepted.
 */
package app.timeline

import io.ktor.http.ContentType
import io.ktor.http.ContentTypeMatcher

internal class JsonContentTypeMatcher : ContentTypeMatcher {

    override fun contains(contentType: ContentType): Boolean {
        if (ContentType.Application.Json.match(contentType)) {
            return true
        }
        val rawType = if (contentType.parameters.isNotEmpty()) {
            ContentType(contentType.contentType, contentType.contentSubtype)
        } else {
            contentType
        }.toString()
        return rawType.startsWith("application/") && rawType.endsWith("+json")

    }
}
