/*
 * Groups stateless helpers: a view intent for a file through a FileProvider URI, readable file
 * sizes, point-in-polygon tests on GeoJSON points, a choice between location fixes, null-tolerant
 * string checks, joining, number formatting and character counting. isPointInPolygon calls
 * isPointInRing for each ring, and the plain isBlank, join and booleanToLong forms delegate to the
 * extensions.
 */
package app.support

import app.util.parseTimestamp
import android.content.Context
import android.content.Intent
import android.location.Location

import androidx.core.content.FileProvider

import com.peldero.bfc.momentum.model.MomentumMessage
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point

import java.io.File
import java.text.BreakIterator
import java.util.Locale

object AppUtils {
    @JvmStatic
    fun createViewFileIntent(context: Context, file: File, type: String): Intent {
        // getUriForFile throws IllegalArgumentException for files outside the paths configured for
        // this authority, which is the package name plus a fixed suffix.
        val fileURI = FileProvider
            .getUriForFile(context, context.applicationContext.packageName + ".helpshift.fileprovider", file)

        return Intent(Intent.ACTION_VIEW).apply {
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

            setDataAndType(fileURI, type)
        }
    }

    /**
     * 500 gives "500 B", 2048 gives "2 KB" and 3145728 gives "3.0 MB": only MB keeps a decimal,
     * and Locale.US fixes the dot separator.
     */
    @JvmStatic
    fun formatFileSize(length: Double): String {
        return run {
            return@run when {
                length < 1024 -> length to " B"
                length < 1024 * 1024 -> (length / 1024) to " KB"
                else -> (length / 1024 / 1024) to " MB"
            }
        }.let {
            val format = when (it.second) {
                " MB" -> "%.1f"
                else -> "%.0f"
            }

            return@let String.format(Locale.US, "$format${it.second}", it.first)
        }
    }

    // Even-odd ray casting: every ring edge crossed by a ray from the point toggles the result
    fun isPointInRing(point: Point, ring: List<Point>): Boolean {
        var inside = false
        // first trails second by one index and starts at the last vertex, so the closing edge is
        // tested too; an empty ring returns false.
        var first = ring.size - 1
        var second = 0

        while (second < ring.size) {
            val secondLongitude = ring[second].longitude()
            val secondLatitude = ring[second].latitude()

            val firstLongitude = ring[first].longitude()
            val firstLatitude = ring[first].latitude()

            // The edge's endpoints lie on opposite sides of the point's latitude, which also keeps
            // the divisor below non-zero.
            val hasIntersect =
                (secondLatitude > point.latitude()) != (firstLatitude > point.latitude())

            if (hasIntersect) {
                // This is the edge's longitude at the point's latitude; only crossings east of the
                // point toggle the result.
                val isIntersect = point.longitude() < (point.latitude() - secondLatitude) *
                        (firstLongitude - secondLongitude) / (firstLatitude - secondLatitude) + secondLongitude

                if (isIntersect) {
                    inside = !inside
                }
            }

            first = second++
        }

        return inside
    }

    /**
     * Ring 0 is each polygon's outline and later rings are holes: the point is inside when some
     * outline contains it and none of that polygon's holes do. The search stops at the first
     * match, and an empty multipolygon gives false.
     */
    fun isPointInPolygon(point: Point, multiPolygon: MultiPolygon): Boolean {
        var inside = false
        var second = 0

        while (second < multiPolygon.coordinates().size && !inside) {
            val isInExternalRing = isPointInRing(point, multiPolygon.coordinates()[second][0])

            if (isInExternalRing) {
                var isInInternalRing = false
                var internalRingIndex = 1

                while (internalRingIndex < multiPolygon.coordinates()[second].size && !isInInternalRing) {
                    isInInternalRing = isPointInRing(
                        point,
                        multiPolygon.coordinates()[second][internalRingIndex]
                    )

                    ++internalRingIndex
                }

                if (!isInInternalRing) {
                    inside = true
                }
            }

            ++second
        }

        return inside
    }

    /**
     * Fixes more than two minutes apart are decided by age alone; within that window, accuracy (an
     * error radius in metres) and recency decide.
     */
    fun isBetterLocation(location: Location, currentBestLocation: Location?): Boolean {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true
        }

        // Check whether the new location fix is newer or older
        val timeDelta: Long = location.time - currentBestLocation.time
        val isSignificantlyNewer = timeDelta > TWO_MINUTES
        val isSignificantlyOlder = timeDelta < -TWO_MINUTES
        val isNewer = timeDelta > 0

        if (isSignificantlyNewer) {
            return true
        } else if (isSignificantlyOlder) {
            return false
        }

        // Truncated to whole metres: 10.7 against 10.2 gives 0, which counts as neither more nor
        // less accurate.
        val accuracyDelta = (location.accuracy - currentBestLocation.accuracy).toInt()

        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0

        val isSignificantlyLessAccurate = accuracyDelta > 200
        val isFromSameProvider = location.provider == currentBestLocation.provider

        // Determine location quality using a combination of timeliness and accuracy
        return when {
            // A fix newer by 30 s, 150 m worse and from the same provider gives true; one 250 m
            // worse or from another provider gives false.
            isMoreAccurate -> true
            isNewer && !isLessAccurate -> true
            isNewer && !isSignificantlyLessAccurate && isFromSameProvider -> true
            else -> false
        }
    }

    private const val TWO_MINUTES: Long = 1000 * 60 * 2

    /**
     * Characters at or below the space code point count as blank.
     */
    @JvmStatic
    fun String?.isBlank() = this == null || this.trim { it <= ' ' }.length == 0

    @JvmStatic
    fun String?.isEmpty() = this == null || this.length == 0

    /** Neither null nor "" (blanks count as content). */
    @JvmStatic
    fun String?.isNotEmpty() = !this.isEmpty()

    /**
     * Two nulls count as equal.
     */
    @JvmStatic
    fun String?.areEqual(otherString: String?) =
        (this == null && otherString == null) || (this != null && this == otherString)

    @JvmStatic
    fun String?.isNotBlank() = !this.isBlank()

    fun String?.areNotEqual(otherString: String?) = !this.areEqual(otherString)

    /**
     * Only ClassNotFoundException maps to false; other failures propagate.
     */
    fun String.isClassAvailable(): Boolean {
        try {
            Class.forName(this)

            return true
        } catch (e: ClassNotFoundException) {
        }

        return false
    }

    /** isBlank in the form Java-style callers use (AppUtils.isBlank(text)). */
    @JvmName("isBlankText")
    fun isBlank(text: String?) = text.isBlank()

    /** join in the form Java-style callers use (AppUtils.join(delimiter, items)). */
    fun join(delimiter: CharSequence, items: Iterable<Any?>) = items.join(delimiter)

    /**
     * Nulls are appended as "null": [1, null] with ", " gives "1, null", and empty input gives an
     * empty string.
     */
    fun Iterable<Any?>.join(delimiter: CharSequence): String {
        val buffer = StringBuilder()
        var first = true

        for (element in this) {
            if (first) {
                first = false
            } else {
                buffer.append(delimiter)
            }
            buffer.append(element)
        }

        return buffer.toString()
    }

    /**
     * 3.0 gives "3" and 2.5 gives "2.5".
     */
    fun Double.formatNumber(): String = if (this == toLong().toDouble())
        String.format("%d", toLong())
    else
        String.format("%s", this)

    /**
     * Sorted case-sensitively by character code.
     */
    fun namesOf(items: List<MomentumMessage>): List<String> = items
        .map { item -> item.name }
        .sorted()

    /**
     * Counts BreakIterator character boundaries: null gives -1, an empty string 0, and "ab" 2.
     */
    @JvmStatic
    fun countCharacters(string: String?): Int {
        string ?: return -1
        if (string.length == 0) return 0

        var count = 0
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(string)

        while (iterator.next() != BreakIterator.DONE) count++

        return count
    }

    fun Long.isOne() = this == 1L

    fun Boolean.booleanToLong() = if (this) 1L else 0L

    // The call forms the sync services use.
    @JvmName("booleanValueToLong")
    fun booleanToLong(value: Boolean) = value.booleanToLong()

    fun parseTimestamp(text: String) = text.parseTimestamp()
}
