/*
 * Runs a doctor write as a Single and blocks the subscribing thread in runBlocking until the
 * coroutine work finishes. caseIndex 0 runs UpdateDoctorSuspendLambda and any other value runs
 * SaveDoctorSuspendLambda. Each lambda receives the emitter, so this method itself signals the
 * Single only when an exception escapes.
 */
package app.doctor;

import app.logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class DoctorSaveTask implements SingleOnSubscribe {
    /**
     * 0 selects the update path; every other value selects the save path.
     */
    public final int caseIndex;
	public final DoctorEditorServices repository;
	public final DoctorData doctor;

    public DoctorSaveTask(DoctorEditorServices repository, DoctorData doctor, int caseIndex) {
        this.caseIndex = caseIndex;
        this.repository = repository;
        this.doctor = doctor;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        switch (caseIndex) {
            case 0: {
                DoctorEditorServices repository = this.repository;
                DoctorData newData = this.doctor;
                Intrinsics.checkNotNullParameter(repository, "this$0");
                Intrinsics.checkNotNullParameter(newData, "$new");
                try {
                    // Any exception thrown out of runBlocking is logged and turned into onError,
                    // so neither branch throws to its subscriber.
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new UpdateDoctorSuspendLambda(repository, newData, emitter));
                    return;
                } catch (Exception exc) {
                    Logger2.Companion.d(exc);
                    emitter.onError(exc);
                    return;
                }
            }
            default: {
                DoctorEditorServices repository = this.repository;
                DoctorData data = this.doctor;
                Intrinsics.checkNotNullParameter(repository, "this$0");
                Intrinsics.checkNotNullParameter(data, "$data");
                try {
                    // Same pattern as the update branch, with the data to store passed to
                    // SaveDoctorSuspendLambda.
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new SaveDoctorSuspendLambda(repository, data, emitter));
                    return;
                } catch (Exception exc2) {
                    Logger2.Companion.d(exc2);
                    emitter.onError(exc2);
                    return;
                }
            }
        }
    }
}
