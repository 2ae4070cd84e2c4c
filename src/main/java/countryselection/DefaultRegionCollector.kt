/*
 * Keeps the available regions whose code equals, ignoring case, the variant of the language named
 * by the stored preference token, and emits those matches as the Single's result.
 */
package countryselection

import com.peldero.bfc.model.Language as AppLanguage

suspend fun defaultRegionCollector(model: CountrySelectionModel,
                                   resultEmitter: io.reactivex.rxjava3.core.SingleEmitter<List<String>>,
) {
    val languageVariant: String =
        AppLanguage.fromCode(model.systemLanguageProvider.getToken()).variant
    val filteredCountries = model.regionService.getAvailableRegions().filter { region ->
        region.lowercase() == languageVariant.lowercase()
    }
    resultEmitter.onSuccess(filteredCountries)
}
