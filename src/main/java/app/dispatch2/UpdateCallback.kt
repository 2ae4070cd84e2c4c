/*
 * Bridges the firmware update listener to RxJava: each reported update event becomes the emitter's
 * next item, and this class never completes or errors the emitter.
 */
package app.dispatch2

import ble.fwupdate.UpdateEvent
import ble.fwupdate.UpdateListener
import io.reactivex.rxjava3.core.ObservableEmitter

/** Forwards [UpdateListener] events to an emitter. */
class UpdateCallback(
    private val continuation: ObservableEmitter<UpdateEvent>
) : UpdateListener {

    override fun onEvent(event: UpdateEvent) {
        continuation.onNext(event)
    }
}
