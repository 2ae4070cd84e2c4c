/*
 * Fetches the available region list from the model's region service and delivers it once as the
 * Single's success value.
 */
package countryselection

suspend fun availableRegionsCollector(emitter: io.reactivex.rxjava3.core.SingleEmitter<List<String>>,
                                      model: CountrySelectionBase) {
    val regionService = model.regionService
    val regions = regionService.getAvailableRegions()

    emitter.onSuccess(regions)
}
