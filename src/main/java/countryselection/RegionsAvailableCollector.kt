package countryselection

suspend fun regionsAvailableCollector(emitter: xk.k_2<Boolean>,
                                      model: CountrySelectionModel,
) {
    // Passes true only when at least one region exists; an empty list passes false.
    emitter.b(model.regionService.getAvailableRegions().isNotEmpty())
}
