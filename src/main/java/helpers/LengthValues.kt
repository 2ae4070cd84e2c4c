package helpers

import app.chart.model.LengthMeasurement
import app.fever2.LengthUnit

/** A number read from a form field as a length in centimetres. */
val Double.centimeters: LengthMeasurement
    get() = LengthMeasurement(this, LengthUnit.Centimeters)

/** A number read from a form field as a length in feet. */
val Double.feet: LengthMeasurement
    get() = LengthMeasurement(this, LengthUnit.Feet)
