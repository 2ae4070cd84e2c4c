/*
 * Receives the outcome of setting up local notification reminders for an AppNetworkPresenter. Kind
 * 0 gets a Boolean result, logs success and forwards that value to connectivityFlow; any other
 * kind gets a Throwable, logs a warning with it and pushes false.
 */
package app.sync3;

import io.reactivex.rxjava3.functions.Consumer;
import app.logging.Logger2;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationSetupConsumer implements Consumer {
    // Selects which callback body runs; set by the constructor.
    public final int kind;
    public final AppNetworkPresenter presenter;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                AppNetworkPresenter presenter = this.presenter;
                Boolean it = (Boolean) obj;
                Intrinsics.checkNotNullParameter(presenter, "this$0");
                Logger2.broadcaster.info("LocalNotification: reminders set up");
                // The Boolean is passed on unchanged, so a false result still reaches
                // connectivityFlow even though the success message was logged.
                presenter.connectivityFlow.onNext(it);
                return;
            default:
                AppNetworkPresenter networkPresenter = this.presenter;
                Throwable error = (Throwable) obj;
                Intrinsics.checkNotNullParameter(networkPresenter, "this$0");
                Logger2.broadcaster.warn(Intrinsics.stringPlus("LocalNotification: reminders could not be set up: ", error));
                networkPresenter.connectivityFlow.onNext(Boolean.FALSE);
                return;
        }
    }

    public NotificationSetupConsumer(AppNetworkPresenter appNetworkPresenter, int i) {
        this.kind = i;
        this.presenter = appNetworkPresenter;
    }
}
