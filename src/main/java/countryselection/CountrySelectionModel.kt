/*
 * Wraps region service calls for the country screen. Each query returns a Single whose subscribe
 * blocks the subscribing thread in runBlocking while a suspending collector computes and emits the
 * result.
 */
package countryselection

import kotlinx.coroutines.runBlocking
import app.data.RegionSelectionService
import app.data.PreferenceStore as SystemLanguageProvider

open class CountrySelectionModel(
    regionSelectionService: RegionSelectionService,
    val systemLanguageProvider: SystemLanguageProvider,
) : CountrySelectionBase(regionSelectionService) {

    fun areRegionsAvailable(): io.reactivex.rxjava3.core.Single<Boolean> {
        return io.reactivex.rxjava3.internal.operators.single.SingleCreate<Boolean> { emitter ->
            runBlocking { regionsAvailableCollector(emitter, this@CountrySelectionModel) }
        }
    }

    fun defaultRegionIfAvailable(): io.reactivex.rxjava3.core.Single<List<String>> {
        return io.reactivex.rxjava3.internal.operators.single.SingleCreate<List<String>> { emitter ->
            runBlocking { defaultRegionCollector(this@CountrySelectionModel, emitter) }
        }
    }

    /** Stores the chosen region and emits Unit once it is stored (ActionDispatcher code 8). */
    suspend fun selectRegion(regionCode: String, emitter: io.reactivex.rxjava3.core.ObservableEmitter<Any>) =
        selectedRegionUpdater(app.dispatch2.ObservableAsSingleEmitter(emitter), this, regionCode)

    /**
     * Writes the code only when no region is selected yet and the code is non-null; an existing
     * selection or a null code leaves the service unchanged, and the write blocks the calling
     * thread until done.
     */
    fun updateConfig(code: String?) {
        if (regionService.selectedRegion == null && code != null) {
            runBlocking {
                regionService.updateSelectedRegion(code)
            }
        }
    }
}
