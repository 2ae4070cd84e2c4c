package doctor.selection

import app.clinical.Doctor
import io.reactivex.rxjava3.functions.Consumer

/*
 * The doctor selection sheet's consumers, under the name the sheet calls (the bases'
 * app.callback.CallbackDispatcher takes only view models and fragments of the bases).
 */

/** The loaded doctors replace the adapter's whole list, which is then redrawn. */
@Suppress("UNCHECKED_CAST")
fun CallbackDispatcher(adapter: DoctorSelectionSheet.DoctorAdapter): Consumer<Any> =
    Consumer { doctors ->
        adapter.doctors.clear()
        adapter.doctors.addAll(doctors as List<Doctor>)
        adapter.notifyDataSetChanged()
    }

/** A failed load is shown in the sheet's error banner. */
fun CallbackDispatcher(sheet: DoctorSelectionSheet): Consumer<Throwable> =
    Consumer { error -> sheet.showError(error) }
