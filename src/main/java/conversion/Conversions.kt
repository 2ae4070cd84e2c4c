package conversion

import app.chart.model.LengthMeasurement
import app.chart.model.Weight
import app.fever2.LengthUnit
import app.fever2.WeightUnit

/** A length given in centimeters. */
fun lengthFromCentimeters(value: Double) = LengthMeasurement(value, LengthUnit.Centimeters)

/** A length given in feet. */
fun lengthFromFeet(value: Double) = LengthMeasurement(value, LengthUnit.Feet)

/** A weight given in kilograms. */
fun weightFromKilograms(value: Double) = Weight(value, WeightUnit.Kilograms)

/** A weight given in pounds. */
fun weightFromPounds(value: Double) = Weight(value, WeightUnit.Pounds)
