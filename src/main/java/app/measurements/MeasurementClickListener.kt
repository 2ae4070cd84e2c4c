/*
 * Receives a tapped measurement; when it is absent, MeasurementAdapter hides the row checkboxes.
 */
package app.measurements

interface MeasurementClickListener {
    fun onMeasurementClick(measurement: SelectableMeasurement)
}
