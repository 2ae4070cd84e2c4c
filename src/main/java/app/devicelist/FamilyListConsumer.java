/*
 * Forwards a list received from a reactive stream into one of three DeviceTabPresenter streams,
 * chosen by kind, so the presenter's observers receive it.
 */
package app.devicelist;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Consumer;

public final class FamilyListConsumer implements Consumer {
    // Selects which of the presenter's subjects receives the list.
    public final int kind;
    public final DeviceTabPresenter presenter;

    public FamilyListConsumer(DeviceTabPresenter deviceTabPresenter, int i) {
        this.kind = i;
        this.presenter = deviceTabPresenter;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 0 feeds pairedDevices, kind 1 feeds measurements and any other kind feeds
        // deviceNames. The list is passed on unchanged.
        switch (this.kind) {
            case 0:
                DeviceTabPresenter this$0 = this.presenter;
                List it = (List) obj;
                // The presenter must be non-null; the check throws before anything is forwarded.
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.pairedDevices.onNext(it);
                return;
            case 1:
                DeviceTabPresenter this$02 = this.presenter;
                List it2 = (List) obj;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                this$02.measurements.onNext(it2);
                return;
            default:
                DeviceTabPresenter this$03 = this.presenter;
                List it3 = (List) obj;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                this$03.deviceNames.onNext(it3);
                return;
        }
    }
}
