/*
 * Bridges a SyncViewModel and RxJava. As an ObservableOnSubscribe it reads the pending readings
 * and emits them; as a Consumer it turns a result or an error into a Boolean on the view model's
 * stateFlow. Kind 0 expects a list and any other kind expects a Throwable.
 */
package app.sync3;

import java.util.Collection;
import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;
import app.logging.Logger2;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import kotlin.jvm.internal.Intrinsics;

public final class LoadingSubscriber implements ObservableOnSubscribe, Consumer {
    // Selects which callback body runs; set by the constructor.
    public final int kind;
    public final SyncViewModel viewModel;

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                SyncViewModel viewModel = this.viewModel;
                Collection loadingTransaction = (List) obj;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                // Emits true only for a non-null, non-empty list: three pending readings give
                // true, while an empty or null list gives false.
                viewModel.stateFlow.onNext(Boolean.valueOf(!(loadingTransaction == null || loadingTransaction.isEmpty())));
                return;
            default:
                SyncViewModel syncViewModel = this.viewModel;
                Throwable it = (Throwable) obj;
                Intrinsics.checkNotNullParameter(syncViewModel, "this$0");
                // Any error is reported as false, the same as having nothing pending.
                syncViewModel.stateFlow.onNext(Boolean.FALSE);
                return;
        }
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        SyncViewModel viewModel = this.viewModel;
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        try {
            // Emits one value per subscription; a failure is logged and passed to onError instead.
            emitter.onNext(viewModel.pendingTemperatureService.getPendingReadings());
        } catch (Exception e) {
            Logger2.broadcaster.error(e);
            emitter.onError(e);
        }
    }

    public LoadingSubscriber(SyncViewModel syncViewModel, int i) {
        this.kind = i;
        this.viewModel = syncViewModel;
    }
}
