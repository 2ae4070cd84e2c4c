package app.ui.visit

import io.reactivex.rxjava3.functions.Consumer

/**
 * The visit form's save result. kind 2 takes the saved form (the save is done, so the screen is
 * told through done that it may close); kind 3 takes the failure, which goes to errorState.
 * Both end the loading state that save started.
 */
class SaveVisitCallback(private val viewModel: AddVisitViewModel, private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        viewModel.loadingState.onNext(false)
        if (kind == 3) {
            viewModel.errorState.onNext(value as Throwable)
        } else {
            viewModel.done.onNext(true)
        }
    }
}
