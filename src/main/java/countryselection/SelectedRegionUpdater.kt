/*
 * Saves the region code through the model's region service and only then signals completion with
 * Unit; if the update throws, onSuccess is never reached.
 */
package countryselection

suspend fun selectedRegionUpdater(emitter: io.reactivex.rxjava3.core.SingleEmitter<Unit>,
                                  model: CountrySelectionModel,
                                  regionCode: String,
) {
    val regionService = model.regionService
    regionService.updateSelectedRegion(regionCode)
    emitter.onSuccess(Unit)
}
