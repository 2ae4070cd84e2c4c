package app.logout

import app.logging.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * The error side of a logout step started from the account screen: the failure is logged and the
 * loading flag cleared, so the screen is not left busy. kind tells which action subscribed.
 */
class LogoutCallbackHandler(val viewModel: LogoutViewModel, val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger2.broadcaster.log("Logout step failed ($kind): $error")
        viewModel.loadingState.onNext(false)
    }
}
