/*
 * Orders dotted version strings numerically part by part, counting missing or non-numeric parts as
 * 0, so "1.10" is greater than "1.9".
 */
package app.chart.model

import kotlin.math.max

class Version(value: String?): Comparable<Version> {
	val value: String = value ?: ""

	override fun compareTo(other: Version): Int {
		val otherParts = other.value.split(".")
		val thisParts = this.value.split(".")

		val length = max(otherParts.size, thisParts.size)

		for (i in 0 until length) {
			val thisPart = thisParts.getOrNull(i)?.toIntOrNull() ?: 0
			val thatPart = otherParts.getOrNull(i)?.toIntOrNull() ?: 0

			if (thatPart < thisPart)
				return 1

			if (thatPart > thisPart)
				return -1
		}

		return 0
	}

	override fun equals(other: Any?): Boolean {
		return (other is Version) && this.compareTo(other) == 0
	}

	override fun hashCode(): Int {
		// Drops trailing zeros so versions that compare equal, such as 1.2 and 1.2.0, hash alike.
		return value.split(".").map { it.toIntOrNull() ?: 0 }.dropLastWhile { it == 0 }.hashCode()
	}
}
