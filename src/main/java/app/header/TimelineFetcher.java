/*
 * Loads timeline data for a UUID when an Rx observable is subscribed, from one of two sources that
 * the device manager holds. switchCase 0 asks the momentum source for momentums of that type; any
 * other value asks the call-doctor resolver. Each subscription makes one synchronous lookup and
 * emits its result once. Failures, including a source of the wrong type, become onError.
 */
package app.header;

import app.data.CallDoctorResolver;
import app.device2.DeviceManager;
import app.momentum.data.MomentumSource;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class TimelineFetcher implements ObservableOnSubscribe {
    public final int switchCase;
    public final DeviceManager deviceManager;

    @Override
    public final void subscribe(final ObservableEmitter emitter) {
        // switchCase selects which source the timeline is loaded from
        switch (this.switchCase) {
            case 0: {
                final DeviceManager deviceManager = this.deviceManager;
                final String timelineUuid = this.timelineUuid;
                Intrinsics.checkNotNullParameter(deviceManager, "this$0");
                Intrinsics.checkNotNullParameter(timelineUuid, "$timelineUuid");
                try {
                    // The cast sits inside the try, so a ClassCastException is also delivered
                    // through onError rather than thrown. No onComplete follows, so subscribers
                    // get one value and no completion signal.
                    emitter.onNext(((MomentumSource)deviceManager.getThird()).getMomentumsByType(timelineUuid));
                }
                catch (Exception e) {
                    emitter.onError(e);
                }
                return;
            }
            default: {
                final DeviceManager deviceManager2 = this.deviceManager;
                final String timelineUuid2 = this.timelineUuid;
                Intrinsics.checkNotNullParameter(deviceManager2, "this$0");
                Intrinsics.checkNotNullParameter(timelineUuid2, "$timelineUuid");
                try {
                    // Mirrors case 0, with the fourth component cast to CallDoctorResolver and
                    // asked to resolve the UUID.
                    emitter.onNext(((CallDoctorResolver) deviceManager2.getFourth()).resolve(timelineUuid2));
                }
                catch (Exception e2) {
                    emitter.onError(e2);
                }
                return;
            }
        }
    }

    public TimelineFetcher(final DeviceManager deviceManager, final String timelineUuid, final int switchCase) {
        this.switchCase = switchCase;
        this.deviceManager = deviceManager;
        this.timelineUuid = timelineUuid;
    }

    public final String timelineUuid;
}
