package countryselection

import io.reactivex.rxjava3.core.SingleOnSubscribe
import kotlinx.coroutines.runBlocking

/**
 * The country bottom sheet's source of the available regions, under the name the sheet calls (the
 * bases' CallbackDispatcher takes only view models and fragments): each subscription asks the
 * region service for the full list, as CountrySelectionModel does for its own checks.
 */
fun CallbackDispatcher(model: CountrySelectionBase): SingleOnSubscribe<List<String>> =
    SingleOnSubscribe { emitter -> runBlocking { availableRegionsCollector(emitter, model) } }
