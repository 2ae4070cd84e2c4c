/*
 * Holds one temperature reading with its unit, an age bucket and a device error, and grades it
 * against age-specific bands. Each constructor fills unit, value, ageRange and site from its own
 * source. classifyAs converts the value, rounds it to whole tenths with toTenths and compares it
 * with the bands; classify chooses the unit, and isValid adds the error check.
 */
package app.chart.model

import app.clinical.PendingTemperatureReading
import app.clinical.TemperatureMeasurement
import app.clinical.Timeline
import app.di.AppComponentHolder
import app.fever2.TemperatureType
import app.fever2.TemperatureUnit
import ble.device.TimelineAgeBucket
import device.ReadingError

class TemperatureReading {
	val unit: TemperatureUnit
	val value: Temperature
	var ageRange: TimelineAgeBucket
	/**
	 * Set only by the timeline constructor when the age bucket cannot be computed; while true,
	 * classifyAs returns Invalid whatever the value.
	 */
	var ageRangeInvalid: Boolean = false
	var site: ReadingError

	constructor(value: Double, unit: TemperatureUnit) {
		this.unit = unit
		this.value = Temperature(value, unit)
		this.ageRange = TimelineAgeBucket.unknown
		this.site = ReadingError.None
	}

	constructor(measurement: TemperatureMeasurement, timeline: Timeline) {
		this.unit = TemperatureUnit.parseUnit(measurement.unit)
		// A missing value becomes 0.0, which falls outside every band and so classifies as
		// Invalid.
		this.value = Temperature(measurement.value ?: 0.0, this.unit)
		try {
			// The !! throws when the timestamp is null; that and any failure inside fromTimeline
			// land in the catch below.
			this.ageRange = TimelineAgeBucket.fromTimeline(timeline, measurement.originalReadingTimestamp!!)
		} catch (e: Exception) {
			this.ageRange = TimelineAgeBucket.unknown
			ageRangeInvalid = true
		}
		// A null error name, or one fromName does not recognise, leaves the site as None.
		this.site = if (measurement.parsedError != null) ReadingError.fromName(measurement.parsedError) ?: ReadingError.None else ReadingError.None
	}

	constructor(measurement: TemperatureMeasurement, ageSmartRange: TimelineAgeBucket) {
		this.unit = TemperatureUnit.parseUnit(measurement.unit)
		this.value = Temperature(measurement.value ?: 0.0, this.unit)
		this.ageRange = ageSmartRange
		this.site = if (measurement.parsedError != null) ReadingError.fromName(measurement.parsedError) ?: ReadingError.None else ReadingError.None
	}

	constructor(reading: PendingTemperatureReading) {
		this.unit = TemperatureUnit.parseUnit(reading.unit)
		this.value = Temperature(reading.value_ ?: 0.0, this.unit)
		this.ageRange = TimelineAgeBucket.fromName(reading.ageSmarRange)
		this.site = if (reading.parsedError != null) ReadingError.fromName(reading.parsedError) ?: ReadingError.None else ReadingError.None
	}

	constructor(reading: PendingTemperatureReading, ageSmartRange: TimelineAgeBucket) {
		this.unit = TemperatureUnit.parseUnit(reading.unit)
		this.value = Temperature(reading.value_ ?: 0.0, this.unit)
		this.ageRange = ageSmartRange
		this.site = if (reading.parsedError != null) ReadingError.fromName(reading.parsedError) ?: ReadingError.None else ReadingError.None
	}

	fun classify(): TemperatureType
	{
		// Prefers the unit reported by the BLE session's device when the app component and session
		// exist; otherwise judges in the reading's own unit.
		val deviceUnit = AppComponentHolder.instance?.bleSession?.getDevice()
		return classifyAs(deviceUnit ?: this.unit)
	}

	fun isValid(): Boolean {
		// Both must hold: a reading in range that carries any error other than None is not valid.
		return this.classify() != TemperatureType.Invalid && site == ReadingError.None
	}
	
	fun classifyAs(unit: TemperatureUnit): TemperatureType
	{
		if (ageRangeInvalid) return TemperatureType.Invalid
		val better = this.value.convertTo(unit)
		// Thresholds below are in tenths of a degree
		val value = toTenths(better.value)
		// monthsBelow3 has no MildFever band, so 37.5 C (375) is HighFever there but Normal in
		// months3To36.
		return when (unit) {
			TemperatureUnit.Celcius -> when (ageRange) {
				TimelineAgeBucket.monthsBelow3 -> when {
					value < 340 -> TemperatureType.Invalid
					value < 358 -> TemperatureType.SubNormal
					value <= 374 -> TemperatureType.Normal
					value <= 422 -> TemperatureType.HighFever
					else -> TemperatureType.Invalid
				}
				TimelineAgeBucket.months3To36 -> when {
					value < 340 -> TemperatureType.Invalid
					value < 354 -> TemperatureType.SubNormal
					value <= 376 -> TemperatureType.Normal
					value <= 385 -> TemperatureType.MildFever
					value <= 422 -> TemperatureType.HighFever
					else -> TemperatureType.Invalid
				}
				TimelineAgeBucket.monthsAbove36 -> when {
					value < 340 -> TemperatureType.Invalid
					value < 354 -> TemperatureType.SubNormal
					value <= 377 -> TemperatureType.Normal
					value <= 394 -> TemperatureType.MildFever
					value <= 422 -> TemperatureType.HighFever
					else -> TemperatureType.Invalid
				}
				// With no age bucket only the span 32.0 to 43.0 is checked, and anything inside it
				// is SubNormal.
				TimelineAgeBucket.unknown -> {
					if (value in 320..430)
						TemperatureType.SubNormal
					else
						TemperatureType.Invalid
				}
			}
			TemperatureUnit.Farenheit -> when (ageRange) {
				TimelineAgeBucket.monthsBelow3 -> {
					when {
						value < 932 -> TemperatureType.Invalid
						value < 964 -> TemperatureType.SubNormal
						value <= 994 -> TemperatureType.Normal
						value <= 1080 -> TemperatureType.HighFever
						else -> TemperatureType.Invalid
					}
				}
				TimelineAgeBucket.months3To36 -> {
					when {
						value < 932 -> TemperatureType.Invalid
						value < 957 -> TemperatureType.SubNormal
						value <= 996 -> TemperatureType.Normal
						value <= 1013 -> TemperatureType.MildFever
						value <= 1080 -> TemperatureType.HighFever
						else -> TemperatureType.Invalid
					}
				}
				TimelineAgeBucket.monthsAbove36 -> {
					when {
						value < 932 -> TemperatureType.Invalid
						value < 957 -> TemperatureType.SubNormal
						value <= 999 -> TemperatureType.Normal
						value <= 1030 -> TemperatureType.MildFever
						value <= 1080 -> TemperatureType.HighFever
						else -> TemperatureType.Invalid
					}
				}
				TimelineAgeBucket.unknown -> {
					if (value in 896..1094)
						TemperatureType.SubNormal
					else
						TemperatureType.Invalid
				}
			}
		}
	}

	companion object {
		/**
		 * Builds tenths from the integer part and the tenths and hundredths digits of value times
		 * 100; a hundredths digit of 5 or more rounds up and later digits are dropped, so 37.25
		 * gives 373.
		 */
		fun toTenths(value: Double): Int
		{
			val first = value.toInt()
			val second = ((value.toFloat() * 100).toInt() % 100) / 10
			val remaining = ((value.toFloat() * 100).toInt() % 100) % 10

			// Rounding up
			return if (remaining < 5) {
				((first * 10) + second)
			}
			else
			{
				((first * 10) + second) + 1
			}
		}

		fun roundToTenth(value: Double): Double
		{
			val rounded = toTenths(value)
			// Splits the tenths into whole and fractional parts, so 37.25 becomes 373, then 37 +
			// 0.3 = 37.3.
			return ((rounded / 10).toDouble()) + ((rounded % 10) / 10.0)
		}
	}
}
