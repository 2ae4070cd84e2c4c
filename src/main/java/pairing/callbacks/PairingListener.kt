package pairing.callbacks

import io.reactivex.rxjava3.disposables.Disposable

/**
 * Single-method callback that receives a Disposable through onResult.
 */
interface PairingListener {
    fun onResult(disposable: Disposable)
}
