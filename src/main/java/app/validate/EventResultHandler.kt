package app.validate

import app.timelinesource.EventTimelineSource
import countryselection.CountrySelectionViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * Results of the event sheets' store requests. Even kinds take the success: 0 and 2 a delete, 4 a
 * save, reported on the model's deleted or saved stream. Odd kinds take the failure into
 * errorState and the model's failed stream. Every kind ends the loading state.
 */
class EventResultHandler(private val viewModel: CountrySelectionViewModel, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        viewModel.loadingState.onNext(false)
        val source = viewModel.model as EventTimelineSource
        when (kind) {
            0, 2 -> source.deleted.onNext(Unit)
            4 -> source.saved.onNext(Unit)
            else -> {
                viewModel.errorState.onNext(value as Throwable)
                source.failed.onNext(value)
            }
        }
    }
}
