/*
 * Classifies a temperature reading into bands, each carrying a translation key for its label.
 */
package app.fever2

enum class TemperatureType(val translationKey: String) {
    Invalid(""),
    SubNormal("temperature_type_subnormal"),
    Normal("temperature_type_normal"),
    MildFever("temperature_type_mild_fever"),
    HighFever("temperature_type_high_fever")
}
