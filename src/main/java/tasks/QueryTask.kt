/*
 * Wraps a medication catalog search as a Single source. Each subscription runs the search on the
 * subscribing thread, then emits the result list, or logs the exception and emits it as the error.
 */
package tasks

import app.chart.model.CmsDictionary
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import text.MedicationPickerSource

/** Searches the medication catalog for names containing query (ignoring case). */
class QueryTask(private val request: MedicationPickerSource, private val query: String) : SingleOnSubscribe<List<CmsDictionary>> {
    override fun subscribe(emitter: SingleEmitter<List<CmsDictionary>>) {
        try {
            emitter.onSuccess(request.repository.searchMedications(query))
        } catch (e: Exception) {
            app.logging.Logger2.broadcaster.d(e)
            emitter.onError(e)
        }
    }
}
