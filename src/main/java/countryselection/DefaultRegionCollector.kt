package countryselection

import com.peldero.bfc.model.AppLanguage

suspend fun defaultRegionCollector(model: CountrySelectionModel,
                                   resultEmitter: xk.k_2<List<String>>,
) {
    val languageVariant: String =
        AppLanguage.from(model.systemLanguageProvider.getLanguage()).variant
    // Case is ignored, so a variant "de" matches region "DE"; no match gives an empty list.
    val filteredCountries = model.regionService.getAvailableRegions().filter { region ->
        region.lowercase() == languageVariant.lowercase()
    }
    resultEmitter.b(filteredCountries)
}
