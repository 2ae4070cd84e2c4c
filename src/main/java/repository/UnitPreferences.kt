package repository

import android.content.SharedPreferences
import app.fever2.TemperatureUnit
import app.prefs.AppPreferences
import app.prefs.UnitSystem
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The unit preferences the units screen edits, with relays that carry each stored unit to the
 * screen: a written temperature unit or unit system is emitted again on its relay.
 */
class UnitPreferences(val appPreferences: AppPreferences) {
    val temperatureUnitRelay: BehaviorSubject<TemperatureUnit> = BehaviorSubject.create()
    val unitSystemRelay: BehaviorSubject<UnitSystem> = BehaviorSubject.create()

    // Held here because the preferences keep their listeners only weakly.
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            "temperatureUnit" -> temperatureUnitRelay.onNext(appPreferences.temperatureUnit)
            "unitSystem" -> unitSystemRelay.onNext(appPreferences.getUnitSystem())
        }
    }

    init {
        appPreferences.prefs.registerOnSharedPreferenceChangeListener(listener)
    }
}
