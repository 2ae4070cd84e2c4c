/*
 * Provides two shared error callbacks for reactive subscriptions, chosen by kind. Kind 0 discards
 * the Throwable it receives, and any other kind hands it to the logger's d method.
 */
package app.devicelist;

import com.peldero.bfc.ui.tabbar.devicetab.DeviceTabFragment;
import com.peldero.bfc.ui.timeline.TimelineActivity;

import app.logging.Logger2;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorLogConsumer implements Consumer {
    // Drops the error.
    public static final ErrorLogConsumer ignoringInstance = new ErrorLogConsumer(0);
    // Passes the error to the logger.
    public static final ErrorLogConsumer loggingInstance = new ErrorLogConsumer(1);
    public final int kind;

    public ErrorLogConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        // Both branches cast the argument to Throwable, so an instance fits only where errors are
        // delivered.
        switch (this.kind) {
            case 0:
                Throwable it = (Throwable) obj;
                DeviceTabFragment.Companion companion = DeviceTabFragment.Companion;
                return;
            default:
                Throwable e = (Throwable) obj;
                TimelineActivity.Companion companion2 = TimelineActivity.Companion;
                Logger2.broadcaster.d(e);
                return;
        }
    }
}
