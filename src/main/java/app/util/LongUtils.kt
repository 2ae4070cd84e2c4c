package app.util

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.time.Instant

/**
 * Timestamps are epoch milliseconds in the app and text to and from the backend. One form is
 * written, ISO-8601 in UTC, under every name the callers use, so what one sync service sends
 * another reads back. Reading also takes a plain number of milliseconds.
 */
fun Long.formatTimestamp(): String = Instant.ofEpochMilli(this).toString()

fun Long.toLogTimestamp(): String = formatTimestamp()

fun Long.toDateTimeString(): String = formatTimestamp()

fun String.parseTimestamp(): Long =
    if (isNotEmpty() && all { it.isDigit() }) toLong() else Instant.parse(this).toEpochMilli()

/** The same conversions for Java callers and the callers that name them so. */
object LongUtils {
    @JvmStatic fun formatTimestamp(millis: Long): String = millis.formatTimestamp()
    @JvmStatic fun format(millis: Long): String = millis.formatTimestamp()
    @JvmStatic fun formatLong(millis: Long): String = millis.formatTimestamp()
    @JvmStatic fun toTimestampString(millis: Long): String = millis.formatTimestamp()

    @JvmStatic fun parseTimestamp(text: String): Long = text.parseTimestamp()
    @JvmStatic fun parse(text: String): Long = text.parseTimestamp()
    @JvmStatic fun parseLong(text: String): Long = text.parseTimestamp()

    @JvmStatic fun currentTimestamp(): String = System.currentTimeMillis().formatTimestamp()

    @JvmStatic fun <T : android.view.View> findChildren(group: android.view.ViewGroup, type: Class<T>): List<T> = group.filter(type)

    /** Two lower-case hex digits per byte, without separators. */
    @JvmStatic fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
    @JvmStatic fun toHex(bytes: ByteArray): String = toHexString(bytes)

    @JvmStatic fun <T : Any> applySchedulers(single: Single<T>): Single<T> = single.applySchedulers()
    /** The Rx work runs on the io scheduler and reports on the main thread. */
    @JvmStatic fun <T : Any> wrap(single: Single<T>): Single<T> = single.applySchedulers()
    @JvmStatic fun <T : Any> prepare(single: Single<T>): Single<T> = single.applySchedulers()
    @JvmStatic fun <T : Any> wrap(observable: Observable<T>): Observable<T> = observable.applySchedulers()
    @JvmStatic fun <T : Any> applySchedulers(stream: Observable<T>): Observable<T> = stream.applySchedulers()
}
