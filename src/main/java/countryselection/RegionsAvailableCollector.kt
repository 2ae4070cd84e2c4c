/*
 * Emits true when the region service lists at least one available region and false when the list
 * is empty.
 */
package countryselection

suspend fun regionsAvailableCollector(emitter: io.reactivex.rxjava3.core.SingleEmitter<Boolean>,
                                      model: CountrySelectionModel,
) {
    emitter.onSuccess(model.regionService.getAvailableRegions().isNotEmpty())
}
