package app.callbacks

import io.reactivex.rxjava3.functions.Consumer

/** Success of the logout recheck: nothing to do, the steps relay reports. */
object ObserveAccountSuccess : Consumer<Any> {
    override fun accept(value: Any) = Unit
}
