/*
 * Adapts a pairing-status callback to an Rx emitter: each status received goes out through onNext.
 */
package app.keyrecovery

import ble.service.PairingStatus
import io.reactivex.rxjava3.core.ObservableEmitter

class PairingCallback(
    private val callback: ObservableEmitter<PairingStatus>
) : Function1<PairingStatus, Unit> {

    override fun invoke(pairingStatus: PairingStatus) {
        callback.onNext(pairingStatus)
    }
}
