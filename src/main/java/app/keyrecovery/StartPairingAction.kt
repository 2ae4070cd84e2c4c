/*
 * Click handler that starts pairing for the device model named in the launch intent. It marks the
 * Instructions state, runs the pairing coroutine inside an Observable, and passes each emitted
 * status to onStateChanged on the schedulers that applySchedulers sets.
 */
package app.keyrecovery

import android.view.View
import app.util.applySchedulers
import app.util.DisposableBinder
import ble.device.DeviceModel
import ble.service.PairingState
import ble.service.PairingStatus
import com.peldero.bfc.ui.ble.pairing.PairingActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.functions.Functions
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StartPairingAction(private val activity: PairingActivity) : Function1<View, Unit> {

    override fun invoke(it: View) {
        // A missing extra finishes the activity. A name that matches no DeviceModel constant makes
        // valueOf throw IllegalArgumentException.
        activity.intent?.getStringExtra("supportedDeviceTypeParamKey")
                ?.let { extra ->
                    val deviceModel = DeviceModel.valueOf(extra)
                    activity.viewModel.run {
                        onStateChanged(PairingState.Instructions.toModel())
                        // pairing status updates are pushed into the emitter by the pairing coroutine
                        val pairingUpdates = Observable.create<PairingStatus> { emitter ->
                            val pairingJob = GlobalScope.launch { tryPairingCoroutine(services, deviceModel, emitter) }
                            // Disposing the subscription cancels the pairing coroutine's job, so
                            // pairing stops with it.
                            emitter.setCancellable { pairingJob.cancel() }
                        }
                        val cbSubscr = pairingUpdates.applySchedulers()
                                .subscribe({ newStatus -> onStateChanged(newStatus) }, { error(it) }, Functions.EMPTY_ACTION)
                        DisposableBinder.bind(cbSubscr, this)
                    }
                } ?: activity.finish()
    }
}
