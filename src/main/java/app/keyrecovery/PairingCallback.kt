package app.keyrecovery

import ble.service.PairingStatus

class PairingCallback(
    private val callback: xk.e_2<PairingStatus>
) : Function1<PairingStatus, Unit> {

    /**
     * Forwards every status unchanged, in the order the pairing coroutine reports them.
     */
    override fun invoke(pairingStatus: PairingStatus) {
        callback.c(pairingStatus)
    }
}
