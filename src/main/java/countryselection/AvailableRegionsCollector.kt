package countryselection

suspend fun availableRegionsCollector(emitter: xk.k_2<List<String>>,
                                      model: CountrySelectionBase) {
    val regionService = model.regionService
    val regions = regionService.getAvailableRegions()

    // Passes the full list unfiltered; an empty list is passed as is.
    emitter.b(regions)
}
