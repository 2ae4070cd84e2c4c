/*
 * Consumer that feeds a GraphViewModel. Kind 0 treats the value as graph data and emits it on
 * selectionEvents, and any other kind treats it as a Throwable and emits it on errorState. Both
 * paths set loadingState to false first.
 */
package app.support.callbacks;

import io.reactivex.rxjava3.functions.Consumer;
import app.base2.BaseViewModel;
import app.chart.model.ZendaDexGraphData;
import kotlin.jvm.internal.Intrinsics;

public final class ResultCallback implements Consumer {
    public final int kind;
    public final GraphViewModel owner;

    public ResultCallback(GraphViewModel graphViewModel, int i) {
        this.kind = i;
        this.owner = graphViewModel;
    }

    private final void onTrendsFetchError(Throwable th) {
        BaseViewModel this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.loadingState.onNext(Boolean.FALSE);
        this$0.errorState.onNext(th);
    }

    private final void onTrendsFetchSuccess(ZendaDexGraphData zendaDexGraphData) {
        GraphViewModel this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.loadingState.onNext(Boolean.FALSE);
        this$0.selectionEvents.onNext(zendaDexGraphData);
    }

    @Override // al.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                onTrendsFetchSuccess((ZendaDexGraphData) obj);
                return;
            // Every kind except 0 lands here, and the value is cast to Throwable.
            default:
                onTrendsFetchError((Throwable) obj);
                return;
        }
    }
}
