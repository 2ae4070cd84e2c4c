/*
 * Wraps an okio sink so that the first IOException from write, flush or close is passed to onError
 * instead of thrown. After that, the sink stops touching the delegate.
 */
package app.net

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

open class ErrorHandlingSink(
    delegate: Sink,
    val onError: (IOException) -> Unit
) :
    ForwardingSink(delegate) {
    var failed = false
    override fun close() {
        if (failed) {
            return
        }
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }

    override fun flush() {
        if (failed) {
            return
        }
        try {
            delegate.flush()
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }

    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            // Consumes the bytes as a real write would, so the caller's buffer still drains after
            // a failure.
            source.skip(byteCount)
            return
        }

        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }
}
