package pairing.callbacks

import pairing.model.PairingResult

/**
 * Single-method callback that receives a PairingResult through onResult.
 */
interface PairingListener {
    fun onResult(pairingResult: PairingResult)
}
