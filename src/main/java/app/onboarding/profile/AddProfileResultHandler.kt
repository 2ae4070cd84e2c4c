package app.onboarding.profile

import io.reactivex.rxjava3.functions.Consumer

/**
 * The result of the onboarding profile's save, told apart by code: 2 takes the saved timeline,
 * clears loading and completes createdEvents, which the screen reads as profile saved; 3 takes the
 * error, clears loading and reports it on errorEvents.
 */
class AddProfileResultHandler(
    private val viewModel: AddProfileViewModel,
    private val code: Int
) : Consumer<Any> {
    override fun accept(value: Any) {
        viewModel.loadingState.onNext(false)
        when (code) {
            2 -> viewModel.createdEvents.onComplete()
            else -> viewModel.errorEvents.onNext(value as Throwable)
        }
    }
}
