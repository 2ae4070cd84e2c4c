/*
 * Bridges TimelinePresenter results to an Observable. As ObservableOnSubscribe, it stores the
 * subscriber's emitter in the presenter's timelineListener. As a Consumer, it forwards list data,
 * completion or errors to that emitter according to type. Until subscribe has run the emitter is
 * null, and results are dropped.
 */
package app.symptom2;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;


import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

public final class TimelineListCallback implements Consumer, ObservableOnSubscribe {
    /**
     * 0 and 3 take TimelineModelData, while 1 and any other value take a Throwable; only 0 and 1
     * reset the presenter's loading flag.
     */
    public final int type;
    public final TimelinePresenter presenter;

    public TimelineListCallback(TimelinePresenter timelinePresenter, int i) {
        this.type = i;
        this.presenter = timelinePresenter;
    }

    @Override
    public final void accept(Object p1) {
        switch (this.type) {
            case 0:
                TimelinePresenter timelinePresenter = this.presenter;
                TimelineModelData timelineModelData = (TimelineModelData) p1;
                Intrinsics.checkNotNullParameter(timelinePresenter, "this$0");
                Timber.Forest.d("list: entire list reloaded");
                // The loading flag is cleared before anything is forwarded, so it is reset even
                // when no emitter is stored.
                timelinePresenter.loading.set(false);
                Long l = timelineModelData.timeline.isDeleted;
                // Only an isDeleted value of exactly 1 ends the stream with onComplete; null or
                // any other value, e.g. 0, passes the data on.
                if (l == null || l.longValue() != 1) {
                    ObservableEmitter<TimelineModelData> listCallback = timelinePresenter.timelineListener;
                    if (listCallback != null) {
                        listCallback.onNext(timelineModelData);
                        return;
                    }
                    return;
                }
                ObservableEmitter<TimelineModelData> listCallback2 = timelinePresenter.timelineListener;
                if (listCallback2 != null) {
                    listCallback2.onComplete();
                    return;
                }
                return;
            case 1:
                TimelinePresenter timelinePresenter2 = this.presenter;
                Throwable th = (Throwable) p1;
                Intrinsics.checkNotNullParameter(timelinePresenter2, "this$0");
                timelinePresenter2.loading.set(false);
                ObservableEmitter<TimelineModelData> listCallback3 = timelinePresenter2.timelineListener;
                if (listCallback3 != null) {
                    // After onError or onComplete this emitter delivers nothing more; only a new
                    // subscription, which replaces it in subscribe, restores delivery.
                    listCallback3.onError(th);
                    return;
                }
                return;
            case 3:
                TimelinePresenter timelinePresenter4 = this.presenter;
                TimelineModelData timelineModelData2 = (TimelineModelData) p1;
                Intrinsics.checkNotNullParameter(timelinePresenter4, "this$0");
                // An expanded sickness event is forwarded as data and leaves the loading flag
                // untouched.
                Timber.Forest.d("list: sickness event expanded");
                ObservableEmitter<TimelineModelData> listCallback5 = timelinePresenter4.timelineListener;
                if (listCallback5 != null) {
                    listCallback5.onNext(timelineModelData2);
                    return;
                }
                return;
            default:
                // Unlike type 1, this error path leaves the loading flag as it is.
                TimelinePresenter timelinePresenter3 = this.presenter;
                Throwable th2 = (Throwable) p1;
                Intrinsics.checkNotNullParameter(timelinePresenter3, "this$0");
                ObservableEmitter<TimelineModelData> listCallback4 = timelinePresenter3.timelineListener;
                if (listCallback4 != null) {
                    listCallback4.onError(th2);
                    return;
                }
                return;
        }
    }

    @Override
    public final void subscribe(ObservableEmitter listCallback) {
        TimelinePresenter timelinePresenter = this.presenter;
        Intrinsics.checkNotNullParameter(timelinePresenter, "this$0");
        // Each new subscription replaces the stored emitter, so only the latest subscriber
        // receives forwarded events.
        timelinePresenter.timelineListener = listCallback;
    }
}
