/*
 * Text body for an outgoing message, encoded once when the object is built and exposed as byte
 * array content.
 */
package http.content

import charsets.encodeToByteArray
import http.ContentType
import http.HttpStatusCode
import httputil.charset

class TextContent(
    val text: String,
    override val contentType: ContentType,
    val status: HttpStatusCode? = null
) : OutgoingContent.ByteArrayContent() {
    override val contentLength: Long
        get() = bytes.size.toLong()
    /**
     * Uses the content type's charset, or UTF-8 if none is set; contentLength is this array's
     * size, so "é" in UTF-8 gives 2.
     */
    override val bytes: ByteArray =
        (contentType.charset() ?: Charsets.UTF_8).newEncoder().encodeToByteArray(text, 0, text.length)

    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
}
