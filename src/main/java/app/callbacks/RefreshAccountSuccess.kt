package app.callbacks

import io.reactivex.rxjava3.functions.Consumer

/** Success of the logout started from the account screen: nothing to do, the steps relay reports. */
object RefreshAccountSuccess : Consumer<Any> {
    override fun accept(value: Any) = Unit
}
