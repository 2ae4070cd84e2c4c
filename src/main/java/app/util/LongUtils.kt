package app.util

import io.reactivex.rxjava3.core.Single
import java.time.Instant

/**
 * Timestamps travel as epoch milliseconds in the app and as ISO-8601 text (UTC) to and from the
 * backend; plain numbers travel as decimal text.
 */
fun Long.formatTimestamp(): String = Instant.ofEpochMilli(this).toString()

fun String.parseTimestamp(): Long = Instant.parse(this).toEpochMilli()

/** The same conversions for Java callers and the callers that name them so. */
object LongUtils {
    @JvmStatic fun formatTimestamp(millis: Long): String = millis.formatTimestamp()
    @JvmStatic fun format(millis: Long): String = millis.formatTimestamp()
    @JvmStatic fun toTimestampString(millis: Long): String = millis.formatTimestamp()

    @JvmStatic fun parseTimestamp(text: String): Long = text.parseTimestamp()
    @JvmStatic fun parse(text: String): Long = text.parseTimestamp()

    @JvmStatic fun formatLong(value: Long): String = value.toString()
    @JvmStatic fun parseLong(text: String): Long = text.toLong()

    @JvmStatic fun currentTimestamp(): Long = System.currentTimeMillis()

    /** Two lower-case hex digits per byte, without separators. */
    @JvmStatic fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
    @JvmStatic fun toHex(bytes: ByteArray): String = toHexString(bytes)

    @JvmStatic fun <T : Any> applySchedulers(single: Single<T>): Single<T> = single.applySchedulers()
}
