package reminders

import io.reactivex.rxjava3.functions.Consumer
import viewmodels.RemindersViewModel

/**
 * The reminders view model's consumers: kind 0 takes a loaded reminder list, kind 1 a load error,
 * kind 2 a deletion error. Each ends the loading state.
 */
class ReminderViewModelCallbacks(private val viewModel: RemindersViewModel, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        viewModel.loadingState.onNext(false)
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                viewModel.results.onNext(value as List<ExpandableReminder>)
            }
            else -> viewModel.errorState.onNext(value as Throwable)
        }
    }
}
