package countryselection

import kotlinx.coroutines.runBlocking
import app.data.RegionSelectionService
import services.SystemLanguageProvider

open class CountrySelectionModel(
    regionSelectionService: RegionSelectionService,
    val systemLanguageProvider: SystemLanguageProvider,
) : CountrySelectionBase(regionSelectionService) {

    fun areRegionsAvailable(): xk.j_2<Boolean> {
        return fl.a_2<Boolean> { emitter ->
            runBlocking { regionsAvailableCollector(emitter, this@CountrySelectionModel) }
        }
    }

    fun defaultRegionIfAvailable(): xk.j_2<List<String>> {
        return fl.a_2<List<String>> { emitter ->
            runBlocking { defaultRegionCollector(this@CountrySelectionModel, emitter) }
        }
    }

    fun updateConfig(code: String?) {
        // Writes only when no region is chosen yet and a code is given, so an existing choice is
        // never overwritten.
        if (regionService.selectedRegion == null && code != null) {
            runBlocking {
                regionService.updateSelectedRegion(code)
            }
        }
    }
}
