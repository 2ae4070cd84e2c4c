/*
 * Turns a stored vital reading into typed measurements: weight into ounces or into a Weight, and
 * height into a LengthMeasurement. Each function first checks the vital's type. It then looks up
 * the unit by matching its code against the enum codes and returns null for an unknown unit or a
 * missing value, except weightToOunces, which returns 0.0.
 */
package units

import conversion.lengthFromCentimeters
import conversion.lengthFromFeet
import conversion.weightFromKilograms
import conversion.weightFromPounds
import app.chart.model.LengthMeasurement
import app.chart.model.Weight
import app.clinical.Vitals
import app.fever2.LengthUnit
import app.fever2.VitalSign
import app.fever2.WeightUnit

fun weightToOunces(vitals: Vitals): Double {
    // check throws IllegalStateException with this message when the vital is not a weight.
    check(vitals.type == VitalSign.Weight.name) { "Cannot convert ${vitals.type}" }

    // An unmatched or null unit code leaves unit null, which takes the else branch.
    val unit = WeightUnit.values().firstOrNull { it.code == vitals.unit }
    val weightValue = vitals.value

    // A missing value or unknown unit ends as 0.0, so the caller gets the same result as for a
    // stored zero.
    return when (unit) {
        WeightUnit.Pounds -> { weightValue?.let { weightFromPounds(it).convertTo(WeightUnit.Ounces) } }
        // The stored value is already in ounces, so it is returned unchanged.
        WeightUnit.Ounces -> { weightValue }
        WeightUnit.Kilograms -> { weightValue?.let { weightFromKilograms(it).convertTo(WeightUnit.Ounces) } }
        else -> null
    } ?: 0.0
}

fun heightToLength(vitals: Vitals): LengthMeasurement? {
    check(vitals.type == VitalSign.Height.name) { "Cannot convert ${vitals.type}" }

    val unit = LengthUnit.values().firstOrNull { it.code == vitals.unit }
    val lengthValue = vitals.value

    return when (unit) {
        LengthUnit.Centimeters -> { lengthValue?.let { lengthFromCentimeters(it) } }
        // Inches are wrapped directly, while centimeters and feet go through the conversion
        // helpers.
        LengthUnit.Inches -> { lengthValue?.let { LengthMeasurement(it, LengthUnit.Inches) } }
        LengthUnit.Feet -> { lengthValue?.let { lengthFromFeet(it) } }
        else -> null
    }
}

/**
 * Unlike weightToOunces, this returns the Weight built for the stored unit without converting it
 * to ounces, and returns null when the value or the unit is missing.
 */
fun weightToMass(vitals: Vitals): Weight? {
    check(vitals.type == VitalSign.Weight.name) { "Cannot convert ${vitals.type}" }

    val unit = WeightUnit.values().firstOrNull { it.code == vitals.unit }
    val weightValue = vitals.value

    return when (unit) {
        WeightUnit.Pounds -> { weightValue?.let { weightFromPounds(it) } }
        WeightUnit.Ounces -> { weightValue?.let { Weight(it, WeightUnit.Ounces) } }
        WeightUnit.Kilograms -> { weightValue?.let { weightFromKilograms(it) } }
        else -> null
    }
}
