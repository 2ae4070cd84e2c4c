/*
 * Defines twelve severity steps with values 0 to 11, each with a display color and a band.
 */
package app.fever2

enum class SeverityScale(val value: Float, val hexColor: String, val severityLevel: SeverityBand) {
    /**
     * Steps 1 to 4 (values 0 to 3) are LOW, steps 5 to 8 are MEDIUM, and steps 9 to 12 are HIGH,
     * so each band holds four steps.
     */
    Severity1(0f, "#009500", severityLevel = SeverityBand.LOW),
    Severity2(1f, "#53AC00", severityLevel = SeverityBand.LOW),
    Severity3(2f,"#93BC00", severityLevel = SeverityBand.LOW),
    Severity4(3f,"#C9CA00", severityLevel = SeverityBand.LOW),
    Severity5(4f,"#FFDB00",severityLevel = SeverityBand.MEDIUM),
    Severity6(5f,"#FFC000", severityLevel = SeverityBand.MEDIUM),
    Severity7(6f,"#FFA400", severityLevel = SeverityBand.MEDIUM),
    Severity8(7f,"#FF8600", severityLevel = SeverityBand.MEDIUM),
    Severity9(8f,"#FF6700", severityLevel = SeverityBand.HIGH),
    Severity10(9f,"#FF4300", severityLevel = SeverityBand.HIGH),
    Severity11(10f,"#FF0004", severityLevel = SeverityBand.HIGH),
    Severity12(11f,"#BE0013", severityLevel = SeverityBand.HIGH);

    companion object {
        /**
         * Hold light and dark text color values, reachable only inside this enum.
         */
        private const val TEXT_COLOR_LIGHT = "#FFFFFF"
        private const val TEXT_COLOR_DARK = "#000000"
    }
}
