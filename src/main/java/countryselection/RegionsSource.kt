package countryselection

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.runBlocking

/**
 * The country bottom sheet's source of the available regions, under the name the sheet calls (the
 * bases' CallbackDispatcher takes only view models and fragments of the bases): each subscription
 * asks the region service for the full list, as CountrySelectionModel does for its own checks.
 */
fun CallbackDispatcher(model: CountrySelectionBase): SingleOnSubscribe<List<String>> =
    SingleOnSubscribe { emitter -> runBlocking { availableRegionsCollector(emitter, model) } }

/**
 * The country bottom sheet's consumer of the loaded regions: it lists them, and a tap reports the
 * region to the sheet's caller and closes the sheet (RegionSelectedHandler).
 */
fun CallbackDispatcher(sheet: CountrySelectorBottomSheet): Consumer<List<String>> =
    Consumer { regions ->
        sheet.view?.findViewById<RecyclerView>(R.id.recyclerView)?.let { list ->
            if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(list.context)
            list.adapter = CountryListAdapter(regions, RegionSelectedHandler(sheet))
        }
    }
