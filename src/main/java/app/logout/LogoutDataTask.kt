package app.logout

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * One step of the logout run on subscription: kind 0 starts it (checks for unsynced data), any
 * other kind runs the check again. Unit is emitted once the step has run; the step's own progress
 * reaches the screen through the model's stepsRelay.
 */
class LogoutDataTask(val repository: LogoutModel, val kind: Int) : SingleOnSubscribe<Unit> {
    override fun subscribe(emitter: SingleEmitter<Unit>) {
        try {
            if (kind == 0) repository.checkUnsyncedData() else repository.recheckUnsyncedData()
            emitter.onSuccess(Unit)
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
