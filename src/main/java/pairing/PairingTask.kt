package pairing

import app.keyrecovery.PairingServices
import ble.device.DeviceModel
import ble.service.PairNewDeviceCoroutine
import io.reactivex.rxjava3.core.CompletableEmitter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * The blocking pairing's coroutine body (CallbackAdapter kind 29 runs it under runBlocking and
 * completes the Completable when it returns): pairs a device of the given model through the
 * services' BLE helper on the io dispatcher, as tryPairingCoroutine does. A status that carries a
 * failure ends the Completable with that failure; the other statuses are not passed on.
 * completion is the continuation slot of the decompiled constructor (always null here).
 */
class PairingTask(
    private val services: PairingServices,
    private val deviceType: DeviceModel,
    private val emitter: CompletableEmitter,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val bleService = services.bleService
        withContext(bleService.dispatchers.ioDispatcher()) {
            PairNewDeviceCoroutine(bleService, deviceType) { status ->
                status.failure?.let { emitter.tryOnError(it) }
            }()
        }
    }
}
