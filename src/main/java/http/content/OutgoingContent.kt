/*
 * Sealed set of forms an outgoing body can take: written into a channel, read from a channel,
 * empty, or a ready byte array. By default there is no content type, contentLength is null and the
 * default config applies; subclasses override these as needed.
 */
package http.content

import buffer.ByteReadChannel
import buffer.ByteWriteChannel
import http.ContentConfig
import http.ContentConfigs
import http.ContentType

sealed class OutgoingContent {
    open val contentType: ContentType?
        get() = null

    /**
     * TextContent overrides this with the size of its encoded bytes.
     */
    open val contentLength: Long?
        get() = null

    open val defaultConfig: ContentConfig
        get() = ContentConfigs.DEFAULT

    public abstract class WriteChannelContent : OutgoingContent() {
        public abstract suspend fun writeTo(channel: ByteWriteChannel)
    }

    public abstract class ReadChannelContent : OutgoingContent() {
        public abstract val body: ByteReadChannel
    }

    public abstract class NoContent : OutgoingContent() {
    }

    public abstract class ByteArrayContent : OutgoingContent() {
        public abstract val bytes: ByteArray
    }
}
