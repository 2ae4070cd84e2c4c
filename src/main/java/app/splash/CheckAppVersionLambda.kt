package app.splash

import io.reactivex.rxjava3.core.SingleEmitter
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The splash screen's version check as the block that runBlocking runs (CallbackAdapter kind 4):
 * checkAppVersion answers on the emitter itself. The completion is the one runBlocking supplies
 * when it starts the block, so the one given here is not kept.
 */
class CheckAppVersionCoroutine(
    private val services: SplashServices,
    private val emitter: SingleEmitter<Boolean>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        checkAppVersion(services, emitter)
    }
}
