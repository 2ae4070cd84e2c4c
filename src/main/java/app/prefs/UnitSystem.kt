/*
 * Unit systems stored by name; AppPreferences' region default picks IMPERIAL or METRIC.
 */
package app.prefs

enum class UnitSystem {
    IMPERIAL_US,
    IMPERIAL,
    METRIC
}
