/*
 * Holds app settings in an encrypted preferences file, moving values from an older plain file into
 * it at construction. It answers the BleSession calls from stored keys, and for temperature unit
 * and unit system falls back to a region-based default that it then writes back. The region is
 * read once at construction and cached; the temperature getter fills it when still null,
 * getUnitSystem only reads it, and getRegion asks the region service anew on each call.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.fever2.TemperatureUnit
import app.device3.BleSession
import app.di.AppComponentHolder
import app.util.AppUtils
import java.util.Locale

class AppPreferences : BleSession {
    @JvmField
    var prefs: SharedPreferences
    private var region: String?

    constructor(context: Context) {
        // Settings live in the encrypted file; the migration from the plain file is called on
        // every construction.
        this.prefs = AppUtils.getEncryptedPreferences("BFC-enc-shared-preferences", context)
        val oldPrefs = context.getSharedPreferences("BFC-shared-preferences", Context.MODE_PRIVATE)
        AppUtils.migratePreferences(oldPrefs, this.prefs)
        // Null when no component or region service exists yet; the temperature getter fills it in
        // later.
        this.region = AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion()
    }

    override fun getDevice(): TemperatureUnit {
            return temperatureUnit
        }

    override fun getStartTime(): Long {
            // The start time is the counter under "sessionCounter", 0 when absent.
            return prefs.getLong("sessionCounter", 0L)
        }

    override fun getSessionUuid(): String? {
            return prefs.getString("marketingOptin", null)
        }

    override fun disconnect() {
        var counter = prefs.getLong("sessionCounter", 0L)
        // Adds one to the stored counter, so 0 becomes 1 on the first call.
        AppUtils.putPreferenceValue(prefs, "sessionCounter", ++counter)
    }

    override fun reset() {
        AppUtils.putPreferenceValue(prefs, "marketingOptin", null)
    }

    val temperatureUnit: TemperatureUnit
        get() {
            val name = prefs.getString("temperatureUnit", null)
            // valueOf throws IllegalArgumentException for a stored name that matches no
            // TemperatureUnit constant.
            var tempUnit = name?.let { TemperatureUnit.valueOf(it) }
            if (tempUnit == null) {
                val defaultLocale: Locale = Locale.getDefault()
                // With no cached region the selected one is fetched, defaulting to "us", and
                // cached; "us" gives Farenheit, anything else Celcius, e.g. "de" gives Celcius,
                // and the choice is written back before returning.
                if (region == null) {
                    val country =
                        AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion() ?: "us"
                    region = country
                    if (country == "us") {
                        tempUnit = TemperatureUnit.Farenheit
                        setTemperatureUnit(tempUnit!!)
                        AppUtils.putPreferenceValue(prefs, "temperatureUnit", tempUnit)
                        Log.d("test",
                            "region us: " + " .${AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion()}.")
                    } else {
                        tempUnit = TemperatureUnit.Celcius
                        setTemperatureUnit(tempUnit)
                        AppUtils.putPreferenceValue(prefs, "temperatureUnit", tempUnit)
                        Log.d("test",
                            "region other:  .${AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion()}.")

                    }
                } else {
                    if (region == "us") {
                        tempUnit = TemperatureUnit.Farenheit
                        setTemperatureUnit(tempUnit!!)
                        AppUtils.putPreferenceValue(prefs, "temperatureUnit", tempUnit)
                        Log.d("test",
                            "region us: " + " .${AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion()}.")
                    } else {
                        tempUnit = TemperatureUnit.Celcius
                        setTemperatureUnit(tempUnit)
                        AppUtils.putPreferenceValue(prefs, "temperatureUnit", tempUnit)
                        Log.d("test",
                            "region other:  .${AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion()}.")

                    }
                }
            }
            return tempUnit
        }

    fun getUnitSystem(): UnitSystem {
        val name = prefs.getString("unitSystem", null)
        var unitSystem = name?.let { UnitSystem.valueOf(it) }
        if (unitSystem == null) {
            val defaultLocale: Locale = Locale.getDefault()
            // Uses only the cached region, so a null region gives METRIC; IMPERIAL_US is never
            // chosen here.
            val country = region
            if (country == "us") {
                unitSystem = UnitSystem.IMPERIAL
                setUnitSystem(unitSystem)
                AppUtils.putPreferenceValue(prefs, "unitSystem", unitSystem)
                Log.d("test" , "region us: " + " .${AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion()}.")
            } else {
                unitSystem = UnitSystem.METRIC
                setUnitSystem(unitSystem)
                AppUtils.putPreferenceValue(prefs, "unitSystem", unitSystem)
                Log.d("test" , "region other: .${AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion()}.")
            }
        }
        return unitSystem
    }

    /**
     * True when the key was never written.
     */
    val isMapboxEnabled: Boolean get() = prefs.getBoolean("isMapboxEnabled", true)

    fun setTempUnitSet(value: Boolean) {
        AppUtils.putPreferenceValue(prefs, "isTempUnitSet", value)
    }

    fun setTemperatureUnit(value: TemperatureUnit) {
        AppUtils.putPreferenceValue(prefs, "temperatureUnit", value.name)
    }

    fun setUnitSystem(value: UnitSystem) {
        AppUtils.putPreferenceValue(prefs, "unitSystem", value.name)
    }

    fun getRegion(): String {
        // Asks the region service on each call, so it can differ from the cached region used for
        // the unit defaults.
        return AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion() ?: "us"
    }

    companion object {
    }

    /** The unit as a call, as ActionDispatcher (kind 4) reads it. */
    fun temperatureUnit(): TemperatureUnit = temperatureUnit

    /** The preferences file itself, for callers that write keys directly (PreferenceUtils). */
    val sharedPreferences: SharedPreferences get() = prefs
}
