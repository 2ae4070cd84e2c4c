package actions

import io.reactivex.rxjava3.functions.Action
import viewmodels.RemindersViewModel

/** Runs when a reminder was deleted: ends the loading state and reports the deleted row's position. */
class ReminderDeletedAction(private val viewModel: RemindersViewModel, private val position: Int) : Action {
    override fun run() {
        viewModel.loadingState.onNext(false)
        viewModel.state.onNext(position)
    }
}
