/*
 * Handles results of the fever trend graph load as an RxJava consumer. With type 0 it logs a
 * Throwable and resets the graph view. With any other type it copies the view model's current
 * display mode into the view. It then posts a DispatchRunnable carrying the view and the received
 * graph data to the main thread.
 */
package app.zendadex;

import android.os.Handler;
import android.os.Looper;

import app.chart.model.ZendaDexGraphData;
import app.dispatch3.DispatchRunnable;

import com.peldero.bfc.ui.fevertrendgraph.ZendaDexGraphView;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

import kotlin.jvm.internal.Intrinsics;

public final class ZendaDexCallback implements Consumer {
    public final int type;
    public final ZendaDexGraphView view;

    public ZendaDexCallback(ZendaDexGraphView view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void accept(Object p1) {
        switch (this.type) {
            case 0: {
                Throwable th = (Throwable) p1;
                ZendaDexGraphView zendaDexGraphView = this.view;
                int i = ZendaDexGraphView.NO_FLAG;
                Intrinsics.checkNotNullParameter(zendaDexGraphView, "this$0");
                Timber.Forest.e(th);
                zendaDexGraphView.resetState();
                return;
            }
            default: {
                ZendaDexGraphData zendaDexGraphData = (ZendaDexGraphData) p1;
                ZendaDexGraphView zendaDexGraphView2 = this.view;
                int i2 = ZendaDexGraphView.NO_FLAG;
                Intrinsics.checkNotNullParameter(zendaDexGraphView2, "this$0");
                // The display mode is read and stored here on the calling thread, before the post,
                // so it reflects the state at the moment the data arrived.
                zendaDexGraphView2.displayMode = zendaDexGraphView2.getViewModel().getDisplayModeState().getValue();
                // Work is queued on the main looper, so it runs on the main thread after accept
                // returns, even when accept itself runs on another thread.
                new Handler(Looper.getMainLooper()).post(new DispatchRunnable(zendaDexGraphView2, zendaDexGraphData));
                return;
            }
        }
    }
}
