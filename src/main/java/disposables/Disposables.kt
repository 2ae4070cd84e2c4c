package disposables

import app.util.bind
import io.reactivex.rxjava3.disposables.Disposable
import pairing.callbacks.PairingListener

/** Hands the subscription to its owner (a view model), which disposes it with its others. */
fun Disposable.toDisp(owner: PairingListener) = bind(owner)
