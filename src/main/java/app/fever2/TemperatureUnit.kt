/*
 * Lists temperature units with one-letter codes.
 */
package app.fever2

enum class TemperatureUnit(val code: String) {
    Celcius("C"),
    Farenheit("F");

    companion object {
        /**
         * Compares with Celcius's code case-insensitively, so "c" gives Celcius; null or any other
         * code gives Farenheit.
         */
        fun parseUnit(code: String?): TemperatureUnit {
            return when {
                code == null -> Farenheit
                code.lowercase() == Celcius.code.lowercase() -> Celcius
                else -> Farenheit
            }
        }
    }
}
