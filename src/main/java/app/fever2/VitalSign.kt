/*
 * Names the tracked vital sign kinds, including weight, height and pulse rate.
 */
package app.fever2

enum class VitalSign {
    Weight,
    Height,
    Pressure,
    PulseRate,
    Systolic,
    Diastolic
}
