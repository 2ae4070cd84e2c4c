/*
 * Holds fixed temperature bands in both Celsius and Fahrenheit, and its companion turns them into
 * thresholds for a chosen unit and, for the fever bands, an age bucket. Each threshold method
 * reads the Fahrenheit field only when the unit is Farenheit and the Celsius field otherwise, then
 * divides by 10. The age-based methods map the three TimelineAgeBucket values to the YOUNGEST,
 * MIDDLE and OLDEST entries, and any other bucket yields 0.
 */
package app.fever2

import ble.device.TimelineAgeBucket

// Bounds are stored in tenths of a degree; the thresholds divide by 10.
enum class FeverRange(val minC: Float, val maxC: Float, val minF: Float, val maxF: Float){
    /**
     * Spans 35.0 to 41.0 °C, or 95.0 to 104.1 °F, once divided by 10.
     */
    WHOLE_RANGE(350.0f, 410.0f, 950.0f, 1041.0f),
    /**
     * The trend graph has a normal span of 36.0 to 41.0 °C and, on the next line, a wider extended
     * span of 34.0 to 43.0 °C or 93.0 to 108.0 °F.
     */
    FEVER_TREND_GRAPH_NORMAL_RANGE(360.0f, 410.0f, 970.0f, 1050.0f),
    FEVER_TREND_GRAPH_EXTENDED_RANGE(340.0f, 430.0f, 930.0f, 1080.0f),
    /**
     * The youngest no-fever band ends at 37.4 °C, exactly where HIGH_FEVER_YOUNGEST starts, and
     * there is no MILD_FEVER entry for that age.
     */
    NO_FEVER_YOUNGEST(358.0f, 374.0f, 964.0f, 994.0f),
    NO_FEVER_MIDDLE(354.0f, 376.0f, 957.0f, 996.0f),
    NO_FEVER_OLDEST(354.0f, 377.0f, 957.0f ,999.0f),
    /**
     * Mild bands start where the no-fever band of the same age ends: 37.6 °C for MIDDLE and 37.7
     * °C for OLDEST.
     */
    MILD_FEVER_MIDDLE(376.0f, 385.0f, 996.0f, 1013.0f),
    MILD_FEVER_OLDEST(377.0f, 394.0f, 999.0f ,1030.0f),
    /**
     * High-fever bands start where the matching mild or no-fever band ends, and all of them end at
     * 41.0 °C or 104.1 °F.
     */
    HIGH_FEVER_YOUNGEST(374.0f, 410.0f, 994.0f, 1041.0f),
    HIGH_FEVER_MIDDLE(385.0f, 410.0f, 1013.0f, 1041.0f),
    HIGH_FEVER_OLDEST(394.0f, 410.0f, 1030.0f, 1041.0f);

    companion object {

        /**
         * For example, Fahrenheit gives 930 / 10 = 93.0 here, and the max method gives 108.0.
         */
        fun extendedMinThreshold(unit: TemperatureUnit) : Float{
            return if(unit==TemperatureUnit.Farenheit) FEVER_TREND_GRAPH_EXTENDED_RANGE.minF.div(
            10
            ) else FEVER_TREND_GRAPH_EXTENDED_RANGE.minC.div(
                10
        )
        }

        fun extendedMaxThreshold(unit: TemperatureUnit) : Float{
            return if(unit==TemperatureUnit.Farenheit) FEVER_TREND_GRAPH_EXTENDED_RANGE.maxF.div(
            10
            ) else FEVER_TREND_GRAPH_EXTENDED_RANGE.maxC.div(
                10
        )
        }

        /**
         * For example, Celsius gives 360 / 10 = 36.0 here, and the max method gives 41.0.
         */
        fun normalMinThreshold(unit: TemperatureUnit) : Float{
            return if(unit==TemperatureUnit.Farenheit) FEVER_TREND_GRAPH_NORMAL_RANGE.minF.div(
            10
            ) else FEVER_TREND_GRAPH_NORMAL_RANGE.minC.div(
                10
        )
        }

        fun normalMaxThreshold(unit: TemperatureUnit) : Float{
            return if(unit==TemperatureUnit.Farenheit) FEVER_TREND_GRAPH_NORMAL_RANGE.maxF.div(
            10
            ) else FEVER_TREND_GRAPH_NORMAL_RANGE.maxC.div(
                10
        )
        }

        /**
         * The division is applied once to the whole when result, so each branch returns raw
         * tenths. For example, months3To36 in Celsius gives 354 / 10 = 35.4, and the else branch
         * gives 0 / 10 = 0.
         */
        fun noFeverMinThreshold(ageBucket : TimelineAgeBucket, unit: TemperatureUnit) : Float{
           return when(ageBucket){
                TimelineAgeBucket.monthsBelow3 -> {
                    if(unit==TemperatureUnit.Farenheit) NO_FEVER_YOUNGEST.minF
                    else NO_FEVER_YOUNGEST.minC
                }
                TimelineAgeBucket.months3To36 -> {
                    if(unit==TemperatureUnit.Farenheit) NO_FEVER_MIDDLE.minF
                    else NO_FEVER_MIDDLE.minC
                }
                TimelineAgeBucket.monthsAbove36 -> {
                    if(unit==TemperatureUnit.Farenheit) NO_FEVER_OLDEST.minF
                    else NO_FEVER_OLDEST.minC
                }
                else -> {0f}
            }.div(10)
        }

        fun noFeverMaxThreshold(ageBucket : TimelineAgeBucket, unit: TemperatureUnit) : Float{
            return when(ageBucket){
                TimelineAgeBucket.monthsBelow3 -> {
                    if(unit==TemperatureUnit.Farenheit) NO_FEVER_YOUNGEST.maxF
                    else NO_FEVER_YOUNGEST.maxC
                }
                TimelineAgeBucket.months3To36 -> {
                    if(unit==TemperatureUnit.Farenheit) NO_FEVER_MIDDLE.maxF
                    else NO_FEVER_MIDDLE.maxC
                }
                TimelineAgeBucket.monthsAbove36 -> {
                    if(unit==TemperatureUnit.Farenheit) NO_FEVER_OLDEST.maxF
                    else NO_FEVER_OLDEST.maxC
                }
                else -> {0f}
            }.div(10)
        }

        /**
         * For monthsBelow3 this returns the no-fever max, 37.4 °C, and mildFeverMaxThreshold
         * returns the high-fever min, also 37.4 °C, so both mild thresholds coincide there. The
         * other buckets read their MILD_FEVER entries.
         */
        fun mildFeverMinThreshold(ageBucket : TimelineAgeBucket, unit: TemperatureUnit) : Float{
            return when(ageBucket){
                TimelineAgeBucket.monthsBelow3 -> {
                    if(unit==TemperatureUnit.Farenheit) NO_FEVER_YOUNGEST.maxF
                    else NO_FEVER_YOUNGEST.maxC
                }
                TimelineAgeBucket.months3To36 -> {
                    if(unit==TemperatureUnit.Farenheit) MILD_FEVER_MIDDLE.minF
                    else MILD_FEVER_MIDDLE.minC
                }
                TimelineAgeBucket.monthsAbove36 -> {
                    if(unit==TemperatureUnit.Farenheit) MILD_FEVER_OLDEST.minF
                    else MILD_FEVER_OLDEST.minC
                }
                else -> {0f}
            }.div(10)
        }

        /**
         * With these values, the result equals highFeverThreshold for each of the three buckets,
         * for example 38.5 °C for months3To36.
         */
        fun mildFeverMaxThreshold(ageBucket : TimelineAgeBucket, unit: TemperatureUnit) : Float{
            return when(ageBucket){
                TimelineAgeBucket.monthsBelow3 -> {
                    if(unit==TemperatureUnit.Farenheit) HIGH_FEVER_YOUNGEST.minF
                    else HIGH_FEVER_YOUNGEST.minC
                }
                TimelineAgeBucket.months3To36 -> {
                    if(unit==TemperatureUnit.Farenheit) MILD_FEVER_MIDDLE.maxF
                    else MILD_FEVER_MIDDLE.maxC
                }
                TimelineAgeBucket.monthsAbove36 -> {
                    if(unit==TemperatureUnit.Farenheit) MILD_FEVER_OLDEST.maxF
                    else MILD_FEVER_OLDEST.maxC
                }
                else -> {0f}
            }.div(10)
        }

        /**
         * Returns the lower edge of the age's high-fever band; the upper edge is 41.0 °C in every
         * HIGH entry.
         */
        fun highFeverThreshold(ageBucket : TimelineAgeBucket, unit: TemperatureUnit) : Float{
            return when(ageBucket){
                TimelineAgeBucket.monthsBelow3 -> {
                    if(unit==TemperatureUnit.Farenheit) HIGH_FEVER_YOUNGEST.minF
                    else HIGH_FEVER_YOUNGEST.minC
                }
                TimelineAgeBucket.months3To36 -> {
                    if(unit==TemperatureUnit.Farenheit) HIGH_FEVER_MIDDLE.minF
                    else HIGH_FEVER_MIDDLE.minC
                }
                TimelineAgeBucket.monthsAbove36 -> {
                    if(unit==TemperatureUnit.Farenheit) HIGH_FEVER_OLDEST.minF
                    else HIGH_FEVER_OLDEST.minC
                }
                else -> {0f}
            }.div(10)
        }

    }
}
