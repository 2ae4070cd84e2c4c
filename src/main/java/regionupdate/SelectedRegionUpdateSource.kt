package regionupdate

import countryselection.CountrySelectionModel
import countryselection.selectedRegionUpdater
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import kotlinx.coroutines.runBlocking

/** Saves the chosen region code through the region service when subscribed. */
class SelectedRegionUpdateSource(private val model: CountrySelectionModel, private val code: String) : SingleOnSubscribe<Unit> {
    override fun subscribe(emitter: SingleEmitter<Unit>) {
        runBlocking { selectedRegionUpdater(emitter, model, code) }
    }
}
