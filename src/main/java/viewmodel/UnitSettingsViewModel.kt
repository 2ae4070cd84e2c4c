package viewmodel

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.fever2.TemperatureUnit
import app.prefs.UnitSystem
import io.reactivex.rxjava3.core.Observable
import repository.UnitPreferences

/**
 * The units screen's view model: source holds the unit preferences; state carries the unit system
 * and results the temperature unit, each as its relay emits it.
 */
class UnitSettingsViewModel(val source: UnitPreferences, appState: AppStateHolder) : BaseViewModel(appState) {
    val state: Observable<UnitSystem> = source.unitSystemRelay
    val results: Observable<TemperatureUnit> = source.temperatureUnitRelay
}
