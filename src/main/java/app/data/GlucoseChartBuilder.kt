/*
 * Builds the chart model for the last seven days of one user's temperature readings and medication
 * doses. buildChart loads the non-deleted readings and the medications and picks an Interval from
 * the spacing of recent timestamps with inferInterval. It turns each timestamp into an x value in
 * hours with hoursBetween, measured from midnight of one shared reference day. Readings are
 * converted to the selected unit, grouped by x and split into colored dots by fever band, while
 * medications are grouped by x into day entries. The x window is then snapped to the interval's
 * grid, and the y range widens when any dot leaves the normal band. Everything is returned with
 * the background band triples in one ZendaDexGraphData.
 */
package app.data

import app.chart.model.ChartDotEntry
import app.chart.model.ZendaDexGraphData
import app.chart.model.MedicationDayEntry
import app.chart.model.MedicationEntry
import app.chart.model.Temperature
import app.chart.model.TemperatureMeasurementEntry
import app.chart.model.TemperatureReading
import app.chart.model.XAxisRange
import app.chart.model.YAxisRange
import app.fensalor.RecordRepository
import app.fensalor.TimelineItemRepository
import app.fever2.FeverRange
import app.fever2.IndicatorColor
import app.fever2.TemperatureUnit
import app.medication.MedicationRepository
import app.timeline.event.Medication
import ble.device.TimelineAgeBucket
import com.peldero.bfc.model.Interval
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * The timeline repository supplies the readings, the record repository's feedback DAO supplies the
 * medication rows, and the medication repository turns each medicine key into the name stored in
 * each Medication.
 */
class GlucoseChartBuilder(
    private val v1TimelineRepository: TimelineItemRepository,
    private val v1Database: RecordRepository,
    private val medicationLabelFormatter: MedicationRepository,
) {

    /**
     * Seven days in milliseconds (604,800,000). It is the width of the reading query and the
     * fallback chart start when there are fewer than two readings.
     */
    private val recentDataWindowMs = 7L * 24L * 60L * 60L * 1000L
    /**
     * inferInterval looks only at this many latest timestamps, which gives at most five gaps.
     */
    private val recentDataMinimumCount = 6

    /**
     * Returned as the x range when there is neither a dot nor a medication group to plot.
     */
    private val defaultRange = XAxisRange(1f, 7f, 1f, Interval.Last7Days)

    // hour marks that x-axis values are snapped to
    private val threeHourMarks = (0..24 step 3).toList()
    /**
     * Marks from 0 to 180 in steps of 12. The Last3Days axis bounds are pushed up to the next of
     * these marks, and values above 180 keep their own value.
     */
    private val twelveHourMarks = (0 until 16).map { it * 12 }
    /**
     * Used by hoursBetween for Last7Days. Including 24 lets hours past 18 round up to the next
     * midnight.
     */
    private val sixHourMarks = (0..24 step 6).toList()
    /**
     * Marks from 0 to 192 in steps of 24. The Last7Days axis bounds are pushed up to the next
     * whole day on this list.
     */
    private val dayMarks = (0 until 9).map { it * 24 }

    /**
     * Returns the hours from midnight of endTime's day to startTime, so endTime's own hour and
     * minute never count. Minutes of 30 or more round the hour up. Last3Days then snaps up to the
     * next 3-hour mark and Last7Days to the next 6-hour mark, carrying 24 into the next day, while
     * Last24Hours keeps the rounded hour. Example for Last7Days: endTime on day 365 and startTime
     * on day 1 of the next year at 01:40 give day 366 and hour 2, snapped to 6, so the result is
     * 24 × 1 + 6 = 30.
     */
    fun hoursBetween(
        startTime: LocalDateTime,
        isLeapYear: Boolean,
        endTime: LocalDateTime,
        interval: Interval
    ): Float {
        var hour = startTime.hour
        var day = startTime.dayOfYear
        // A reading in a later calendar year than the reference adds one year of days so the
        // dayOfYear difference stays positive. The year length comes from the isLeapYear flag
        // passed by the caller.
        if (endTime.year < startTime.year) {
            day += if (isLeapYear) 366 else 365
        }
        if (startTime.minute >= 30) {
            hour++
        }
        if (interval == Interval.Last3Days) {
            hour = threeHourMarks.firstOrNull { x -> x >= hour } ?: hour
            if (hour == 24) {
                hour = 0
                day++
            }
        } else if (interval == Interval.Last7Days) {
            hour =
                sixHourMarks.firstOrNull { x -> x >= hour }
                    ?: hour
            if (hour == 24) {
                hour = 0
                day++
            }
        }
        // The same reference is passed for every reading and medication, so all x values share one
        // scale.
        return 24f * (day - endTime.dayOfYear) + hour
    }

    /**
     * age selects the age-dependent fever thresholds from FeverRange, and selectedUnit is the unit
     * in which every value and threshold is expressed.
     */
    fun buildChart(userId: String, selectedUnit: TemperatureUnit, age: TimelineAgeBucket): ZendaDexGraphData {
        val endDate = Clock.System.now().toEpochMilliseconds()
        val startDate = endDate - recentDataWindowMs
        val rawItems = v1TimelineRepository.getInRange(userId, startDate, endDate)
        // Dropping deleted items and sorting ascending keeps the groups, and thus the dots, in
        // ascending x order, which the first() and last() lookups for the x bounds depend on.
        // Items without a timestamp sort first.
        val mainItems = rawItems
            .filter { x -> x.isDeleted == 0L }
            .sortedBy { x -> x.userCreatedTimestamp }

        // The chart's reference time is seven days before now when there are zero or one readings,
        // and otherwise the earliest reading's time. An item without a timestamp ranks as 0 in
        // minByOrNull, wins and then yields null, so the start falls back to seven days before
        // now.
        val startDateTime =
            if (mainItems.isEmpty() || mainItems.size == 1) {
                Instant.fromEpochMilliseconds(endDate - recentDataWindowMs)
                    .toLocalDateTime(TimeZone.currentSystemDefault())
            } else {
                val temperatureValuesTimestamp =
                    mainItems.minByOrNull { x -> (x.userCreatedTimestamp ?: 0L) }
                        ?.userCreatedTimestamp
                Instant.fromEpochMilliseconds(temperatureValuesTimestamp ?: (endDate - recentDataWindowMs))
                    .toLocalDateTime(TimeZone.currentSystemDefault())
            }

        // Years divisible by 4 are leap years, except century years not divisible by 400.
        // hoursBetween uses this when readings cross a year change.
        val isLeapYear = startDateTime.year % 4 == 0 && ((startDateTime.year % 100 != 0) || startDateTime.year % 400 == 0)
        // Medications are queried from the reference time on, so with two or more readings no
        // medication earlier than the first reading is loaded.
        val beginningInstantDate = startDateTime
            .toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()

        // Each row becomes a Medication holding its timestamp (0 when absent), the row itself and
        // its display name. The raw rows are kept beside them for interval inference.
        val (medications, allMedicationsRaw) = v1Database.db.getFeedbackDao()
            .findByTimelineUuidRange(
                userId, beginningInstantDate,
                endDate
            )
            .executeAsList().sortedBy { m -> m.userCreatedTimestamp }.let { meds ->
                meds.map { m ->
                    Medication(
                        m.userCreatedTimestamp ?: 0L,
                        m,
                        medicationLabelFormatter.medicationName(m.medicineKey ?: ""),
                    )
                } to meds
            }

        // The interval follows the readings when there are any, then falls back to the medication
        // timestamps, then to Last7Days. A single reading gives no gap, so inferInterval returns
        // Last24Hours.
        val timeInterval = if (mainItems.isNotEmpty()) {
            val values = mainItems.mapNotNull { timeline ->
                timeline.userCreatedTimestamp
            }
            inferInterval(values)
        } else if (medications.isNotEmpty()) {
            val values = allMedicationsRaw
                .mapNotNull { timeline -> timeline.userCreatedTimestamp }
            inferInterval(values)
        } else {
            Interval.Last7Days
        }

        // Step of the y axis.
        val intervalValue = 1f

        // Epoch milliseconds of the reference time. Each hoursBetween call converts it back to
        // local time as its endTime.
        val xAxisEpochStartSecs =
            startDateTime.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()

        val extremaThresholds = FeverRange
        // The y range starts at the normal band and is widened further down only when a dot falls
        // outside it.
        var rangeMinValue = extremaThresholds.normalMinThreshold(selectedUnit)
        var rangeMaxValue = extremaThresholds.normalMaxThreshold(selectedUnit)
        // Each reading's x comes from hoursBetween. Its value defaults to 0.0 when missing, is
        // converted to the selected unit and is then rounded with roundToTenth. Example: 38.0
        // Celsius shown in Fahrenheit is 38 × 9 / 5 + 32 = 100.4.
        val temperatureMeasurements = mainItems.map { temperatureValue ->
            val valueTimestamp = Instant.fromEpochMilliseconds(temperatureValue.userCreatedTimestamp ?: endDate)
            val xAxisValue = hoursBetween(
                valueTimestamp.toLocalDateTime(TimeZone.currentSystemDefault()),
                isLeapYear,
                Instant.fromEpochMilliseconds(xAxisEpochStartSecs).toLocalDateTime(TimeZone.currentSystemDefault()),
                timeInterval
            )
            val originalValue = temperatureValue.value ?: 0.0
            val originalUnit = TemperatureUnit.parseUnit(temperatureValue.unit)
            val roundedValue = when (selectedUnit) {
                TemperatureUnit.Farenheit -> {
                    val valueInFarenheit = when (originalUnit) {
                        TemperatureUnit.Farenheit -> originalValue
                        TemperatureUnit.Celcius -> originalValue * 9.0f / 5 + 32
                    }
                    TemperatureReading.roundToTenth(valueInFarenheit)
                }
                TemperatureUnit.Celcius -> {
                    val valueInCelcius = when (originalUnit) {
                        TemperatureUnit.Farenheit -> (originalValue - 32) * 5.0f / 9
                        TemperatureUnit.Celcius -> originalValue
                    }
                    TemperatureReading.roundToTenth(valueInCelcius)
                }
            }
            TemperatureMeasurementEntry(xAxisValue, roundedValue.toFloat(), temperatureValue)
        }.groupBy {
            it.xAxisValue
        }.let { groupMap ->
            val groupData = mutableListOf<ChartDotEntry>()
            // Each group is split into four bands with inclusive bounds, in the order below no
            // fever, no fever, mild fever and high fever. Each band that holds readings adds one
            // dot at the group's x, carrying their average value, the earliest of their
            // timestamps, the band's color and the readings themselves. A reading outside all four
            // bands is in no dot.
            groupMap.forEach { (groupValue, data) ->
                val extendedBelowNoFeverBoundaries = extremaThresholds.run {
                    extendedMinThreshold(selectedUnit) to
                            noFeverMinThreshold(age, selectedUnit) - .1f
                }
                data.filter { it.yAxisValue >= extendedBelowNoFeverBoundaries.first && it.yAxisValue <= extendedBelowNoFeverBoundaries.second }.also { rangeData ->
                    val averageOfRange = rangeData.map { x -> x.yAxisValue }.average()
                        .toFloat()
                    val timestamp =
                        rangeData.minByOrNull { measurement -> measurement.measurement.userCreatedTimestamp ?: 0L }?.measurement?.userCreatedTimestamp
                            ?: endDate
                    val dotEntry = ChartDotEntry(
                        groupValue, averageOfRange, timestamp,
                        IndicatorColor.DOT_OUT_OF_RANGE.hexColor, rangeData.map { it.measurement }
                    )
                    // An empty band gives an empty list whose average is NaN, and this check keeps
                    // such dots out.
                    if (dotEntry.measurements.isNotEmpty()) {
                        groupData.add(dotEntry)
                    }
                }

                val noFeverBoundaries = extremaThresholds.run {
                    noFeverMinThreshold(
                        age,
                        selectedUnit
                    ) to
                            noFeverMaxThreshold(
                                age,
                                selectedUnit
                            )
                }
                data.filter { it.yAxisValue >= noFeverBoundaries.first && it.yAxisValue <= noFeverBoundaries.second }.also { rangeData ->
                    val averageOfRange = rangeData.map { x -> x.yAxisValue }.average()
                        .toFloat()
                    val timestamp =
                        rangeData.minByOrNull { measurement -> measurement.measurement.userCreatedTimestamp ?: 0L }?.measurement?.userCreatedTimestamp
                            ?: endDate
                    val dotEntry = ChartDotEntry(
                        groupValue, averageOfRange, timestamp,
                        IndicatorColor.DOT_NO_FEVER.hexColor, rangeData.map { it.measurement }
                    )
                    if (dotEntry.measurements.isNotEmpty()) {
                        groupData.add(dotEntry)
                    }
                }

                // The mild and high bands start 0.1 above their thresholds, so a value exactly at
                // the mild or high threshold is not counted in that band.
                val mildFeverBoundaries = extremaThresholds.run {
                    (mildFeverMinThreshold(age, selectedUnit) + .1f) to
                            mildFeverMaxThreshold(age, selectedUnit)
                }
                data.filter { it.yAxisValue >= mildFeverBoundaries.first && it.yAxisValue <= mildFeverBoundaries.second }.also { rangeData ->
                    val averageOfRange = rangeData.map { x -> x.yAxisValue }.average()
                        .toFloat()
                    val timestamp =
                        rangeData.minByOrNull { measurement -> measurement.measurement.userCreatedTimestamp ?: 0L }?.measurement?.userCreatedTimestamp
                            ?: endDate
                    val dotEntry = ChartDotEntry(
                        groupValue, averageOfRange, timestamp,
                        IndicatorColor.DOT_MILD_FEVER.hexColor, rangeData.map { it.measurement }
                    )
                    if (dotEntry.measurements.isNotEmpty()) {
                        groupData.add(dotEntry)
                    }
                }

                val highFeverBoundaries = extremaThresholds.run {
                    (highFeverThreshold(age, selectedUnit) + .1f) to
                            extendedMaxThreshold(selectedUnit)
                }
                data.filter { it.yAxisValue >= highFeverBoundaries.first && it.yAxisValue <= highFeverBoundaries.second }.also { rangeData ->
                    val averageOfRange = rangeData.map { x -> x.yAxisValue }.average()
                        .toFloat()
                    val timestamp =
                        rangeData.minByOrNull { measurement -> measurement.measurement.userCreatedTimestamp ?: 0L }?.measurement?.userCreatedTimestamp
                            ?: endDate
                    val dotEntry = ChartDotEntry(
                        groupValue, averageOfRange, timestamp,
                        IndicatorColor.DOT_HIGH_FEVER.hexColor, rangeData.map { it.measurement }
                    )
                    if (dotEntry.measurements.isNotEmpty()) {
                        groupData.add(dotEntry)
                    }
                }
            }
            groupData
        }

        // True when any dot's average lies above the normal maximum or below the normal minimum.
        // This flag widens the y range and gives the outer background bands their height.
        val hasExtremeThreshold = temperatureMeasurements
            .firstOrNull {
                val displayValue = Temperature(it.yAxisValue.toDouble(), selectedUnit)
                    .convertTo(selectedUnit).value
                displayValue > extremaThresholds.normalMaxThreshold(selectedUnit) ||
                        displayValue < extremaThresholds.normalMinThreshold(selectedUnit)
            } != null

        // Medications use the same reference and interval as the readings, so their x values line
        // up with the dots.
        val medicationEntries = medications.map { medication ->
            val medicationTimestamp =
                Instant.fromEpochMilliseconds(medication.medication.userCreatedTimestamp ?: endDate)
            val xAxisValue = hoursBetween(
                medicationTimestamp.toLocalDateTime(TimeZone.currentSystemDefault()),
                isLeapYear,
                Instant.fromEpochMilliseconds(xAxisEpochStartSecs).toLocalDateTime(TimeZone.currentSystemDefault()),
                timeInterval
            )
            // rangeMaxValue is read here, before the widening below, so each MedicationEntry
            // carries the normal maximum as its y.
            MedicationEntry(xAxisValue, rangeMaxValue, medication)
        }

        // out-of-range readings widen the y axis to the extended thresholds
        if (hasExtremeThreshold) {
            rangeMinValue = extremaThresholds.extendedMinThreshold(selectedUnit)
            rangeMaxValue = extremaThresholds.extendedMaxThreshold(selectedUnit)
        }

        // Medications at the same x become one MedicationDayEntry. It holds the y maximum after
        // any widening, the earliest timestamp (endDate when absent) and all Medications at that
        // x.
        val groupedMedications = medicationEntries.groupBy {
            it.xAxisValue
        }.map { groupMap ->
            val temperatureValuesTimestamp =
                groupMap.value.minByOrNull { x -> (x.medication.medication.userCreatedTimestamp ?: 0L) }?.medication?.medication?.userCreatedTimestamp
                    ?: endDate
            MedicationDayEntry(
                groupMap.key,
                rangeMaxValue,
                temperatureValuesTimestamp,
                groupMap.value.map { entry -> entry.medication }
            )
        }.filter { it.medications.isNotEmpty() }

        // The bounds are the first and last dot and medication group, truncated to whole hours.
        // This assumes both lists are in ascending x order.
        val minXDot = temperatureMeasurements.takeIf { it.isNotEmpty() }?.first()?.xAxisValue?.toInt()
        val maxXDot = temperatureMeasurements.takeIf { it.isNotEmpty() }?.last()?.xAxisValue?.toInt()
        val minXMedication = groupedMedications.takeIf { it.isNotEmpty() }?.first()?.xAxisValue?.toInt()
        val maxXMedication = groupedMedications.takeIf { it.isNotEmpty() }?.last()?.xAxisValue?.toInt()

        val xAxisMin: Int?
        val xAxisMax: Int?

        if (temperatureMeasurements.size == 1 && groupedMedications.size == 1) {
            xAxisMin = if (minXDot == null || minXMedication != null) {
                if (minXDot == null && minXMedication != null) minXMedication
                else if (minXDot != null && minXMedication != null) if (minXDot <= minXMedication) minXDot else minXMedication
                else null
            } else minXDot

            xAxisMax = if (maxXDot == null || maxXMedication != null) {
                if (maxXDot != null && maxXMedication != null) if (maxXDot >= maxXMedication) maxXDot else maxXMedication
                else if (maxXDot == null && maxXMedication != null) maxXMedication
                else null
            } else maxXDot
        } else {
            xAxisMin = minXDot ?: minXMedication
            xAxisMax = maxXDot ?: maxXMedication
        }

        val xAxisValuesInterval: Float
        val xAxisMinValue: Float
        val xAxisMaxValue: Float

        // Each interval snaps the bounds to its grid and then shows a fixed width of 24, 72 or 144
        // hours. When the data span nears or exceeds that width, the window is anchored to the
        // upper bound instead of the lower. The null branches are reached only when there are no
        // dots and no medications, and in that case defaultRange is returned instead.
        when (timeInterval) {
            Interval.Last24Hours -> {
                if (xAxisMin == null || xAxisMax == null) {
                    xAxisValuesInterval = 4f
                    xAxisMinValue = 1f
                    xAxisMaxValue = 7f
                } else {
                    // Floors to a multiple of 4 and steps back 4 more when xAxisMin is already on
                    // one, so a floor-anchored window starts strictly below xAxisMin. Example:
                    // minimum 13 and maximum 20 give floor 12, ceil 20 and span 8, so the window
                    // is 12 to 36. A minimum of 12 gives floor 8 and a window of 8 to 32.
                    var floorValue = kotlin.math.floor(xAxisMin.toFloat() / 4f).toInt() * 4
                    floorValue = if (xAxisMin == floorValue) floorValue - 4 else floorValue
                    val ceilValue = kotlin.math.ceil(xAxisMax.toFloat() / 4f).toInt() * 4
                    if (ceilValue - floorValue < 23f) {
                        xAxisValuesInterval = 4f
                        xAxisMinValue = floorValue.toFloat()
                        xAxisMaxValue = floorValue + 24f
                    } else {
                        xAxisValuesInterval = 4f
                        xAxisMinValue = ceilValue - 24f
                        xAxisMaxValue = ceilValue.toFloat()
                    }
                }
            }
            Interval.Last3Days -> {
                if (xAxisMin == null || xAxisMax == null) {
                    xAxisValuesInterval = 12f
                    xAxisMinValue = 1f
                    xAxisMaxValue = 7f
                } else {
                    // Floors to a multiple of 3, pushes that up to the next 12-hour mark, and
                    // steps back 12 when the result is not below xAxisMin. The maximum is raised
                    // to a multiple of 3, then to a 12-hour mark, plus 12 if still below xAxisMax.
                    // Example: minimum 40 and maximum 100 give 39, then 48, then 36, and 102, then
                    // 108. The span of 72 reaches 69, so the window is 36 to 108.
                    var floorValue = kotlin.math.floor(xAxisMin.toFloat() / 3f).toInt() * 3
                    floorValue = twelveHourMarks.firstOrNull { x -> x >= floorValue } ?: floorValue
                    floorValue = if (floorValue >= xAxisMin) floorValue - 12 else floorValue
                    var ceilValue = kotlin.math.ceil(xAxisMax.toFloat() / 3f).toInt() * 3
                    ceilValue = twelveHourMarks.firstOrNull { x -> x >= ceilValue } ?: ceilValue
                    ceilValue = if (ceilValue < xAxisMax) ceilValue + 12 else ceilValue
                    if (ceilValue - floorValue < 69f) {
                        xAxisValuesInterval = 12f
                        xAxisMinValue = floorValue.toFloat()
                        xAxisMaxValue = floorValue + 72f
                    } else {
                        xAxisValuesInterval = 12f
                        xAxisMinValue = ceilValue - 72f
                        xAxisMaxValue = ceilValue.toFloat()
                    }
                }
            }
            Interval.Last7Days -> {
                if (xAxisMin == null || xAxisMax == null) {
                    xAxisValuesInterval = 24f
                    xAxisMinValue = 1f
                    xAxisMaxValue = 7f
                } else {
                    // Same steps with 6-hour multiples and whole-day marks. Example: minimum 30
                    // and maximum 100 give 30, then 48, then 24, and 102, then 120. The span of 96
                    // is under 138, so the window is 24 to 168.
                    var floorValue = kotlin.math.floor(xAxisMin.toFloat() / 6f).toInt() * 6
                    floorValue = dayMarks.firstOrNull { x -> x >= floorValue } ?: floorValue
                    floorValue = if (floorValue >= xAxisMin) floorValue - 24 else floorValue
                    var ceilValue = kotlin.math.ceil(xAxisMax.toFloat() / 6f).toInt() * 6
                    ceilValue = dayMarks.firstOrNull { x -> x >= ceilValue } ?: ceilValue
                    ceilValue = if (ceilValue < xAxisMax) ceilValue + 24 else ceilValue
                    if (ceilValue - floorValue < 138f) {
                        xAxisValuesInterval = 24f
                        xAxisMinValue = floorValue.toFloat()
                        xAxisMaxValue = floorValue + 144f
                    } else {
                        xAxisValuesInterval = 24f
                        xAxisMinValue = ceilValue - 144f
                        xAxisMaxValue = ceilValue.toFloat()
                    }
                }
            }
            else -> {
                xAxisValuesInterval = 1f
                xAxisMinValue = 1f
                xAxisMaxValue = 7f
            }
        }

        // Background bands are triples of lower bound, upper bound and color. Without an extreme
        // value, the below and above bands have equal bounds at the normal minimum and maximum, so
        // they have zero height.
        return ZendaDexGraphData(
            if (temperatureMeasurements.isEmpty() && groupedMedications.isEmpty()) {
                // With nothing to plot, the fixed 1 to 7 range is used instead of the computed
                // one.
                defaultRange
            } else {
                XAxisRange(
                    xAxisMinValue,
                    xAxisMaxValue,
                    xAxisValuesInterval,
                    timeInterval
                )
            },
            YAxisRange(rangeMinValue, rangeMaxValue, intervalValue),
            hasExtremeThreshold,
            if (hasExtremeThreshold) {
                Triple(
                    extremaThresholds.extendedMinThreshold(selectedUnit),
                    extremaThresholds.normalMinThreshold(selectedUnit),
                    IndicatorColor.BACKGROUND_BELOW_NO_FEVER.hexColor
                )
            } else {
                Triple(
                    extremaThresholds.normalMinThreshold(selectedUnit),
                    extremaThresholds.normalMinThreshold(selectedUnit),
                    IndicatorColor.BACKGROUND_BELOW_NO_FEVER.hexColor
                )
            },
            Triple(
                extremaThresholds.normalMinThreshold(selectedUnit),
                extremaThresholds.noFeverMaxThreshold(age, selectedUnit),
                IndicatorColor.BACKGROUND_NO_FEVER.hexColor
            ),
            Triple(
                extremaThresholds.mildFeverMinThreshold(age, selectedUnit),
                extremaThresholds.mildFeverMaxThreshold(age, selectedUnit),
                IndicatorColor.BACKGROUND_MILD_FEVER.hexColor
            ),
            Triple(
                extremaThresholds.highFeverThreshold(age, selectedUnit),
                extremaThresholds.normalMaxThreshold(selectedUnit),
                IndicatorColor.BACKGROUND_HIGH_FEVER.hexColor
            ),
            if (hasExtremeThreshold) {
                Triple(
                    extremaThresholds.normalMaxThreshold(selectedUnit),
                    extremaThresholds.extendedMaxThreshold(selectedUnit),
                    IndicatorColor.BACKGROUND_ABOVE_HIGH_FEVER.hexColor
                )
            } else {
                Triple(
                    extremaThresholds.normalMaxThreshold(selectedUnit),
                    extremaThresholds.normalMaxThreshold(selectedUnit),
                    IndicatorColor.BACKGROUND_ABOVE_HIGH_FEVER.hexColor
                )
            },
            temperatureMeasurements,
            groupedMedications
        )
    }

    /**
     * Picks the interval from the average gap of the last six timestamps. The timestamps must be
     * in ascending order for the gaps to be positive, and both callers pass sorted lists. Integer
     * division truncates the average to whole hours. Example: gaps of 3, 5, 4, 6 and 7 hours sum
     * to 25 and average 5, which gives Last3Days.
     */
    fun inferInterval(timestamps: List<Long>): Interval {
        val recent = timestamps.takeLast(recentDataMinimumCount)
        val deltas = recent.zipWithNext().map { it.second - it.first }
        // Fewer than two timestamps leave no gap.
        if (deltas.isEmpty()) return Interval.Last24Hours
        // average gap between readings, in whole hours
        val averageHours = deltas.sum() / deltas.size / 3_600_000L
        return when {
            // An average of exactly 4 hours still counts as Last24Hours, and exactly 12 as
            // Last3Days.
            averageHours <= 4L -> Interval.Last24Hours
            averageHours <= 12L -> Interval.Last3Days
            else -> Interval.Last7Days
        }
    }
}
