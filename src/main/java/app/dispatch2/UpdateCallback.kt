package app.dispatch2

import ble.fwupdate.UpdateEvent
import ble.fwupdate.UpdateListener

/** Forwards [UpdateListener] events to an emitter. */
class UpdateCallback(
    private val continuation: xk.e_2<UpdateEvent>
) : UpdateListener {

    override fun onEvent(event: UpdateEvent) {
        // Each event is forwarded unchanged, one call per event.
        continuation.c(event)
    }
}
