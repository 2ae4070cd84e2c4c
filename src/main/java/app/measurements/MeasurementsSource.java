/*
 * Builds single-value sources from a measurement model's repository or reading assigner. subscribe
 * runs the call on the subscribing thread and emits its result once. On any Exception it logs the
 * exception and emits it as the error instead, so a subscriber gets exactly one success or one
 * error.
 */
package app.measurements;

import java.util.ArrayList;
import java.util.List;

import app.data.TimelineRepository;
import measurement.MeasurementModel;
import app.timeline.event.MeasurementRecord;
import ble.service.ReadingTimelineAssigner;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Type 0 emits the timelines, most recently active first. Any other type emits the pending readings.
 */
public final class MeasurementsSource implements io.reactivex.rxjava3.core.SingleOnSubscribe {
    // Selects which of the bundled sources this instance emits.
    public final int type;
    public final MeasurementModel host;

    public MeasurementsSource(MeasurementModel measurementModel, int i) {
        this.type = i;
        this.host = measurementModel;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.SingleEmitter emitter) {
        switch (this.type) {
            case 0: {
                MeasurementModel measurementModel = this.host;
                Intrinsics.checkNotNullParameter(measurementModel, "this$0");
                try {
                    List<MeasurementRecord> timelineItems = measurementModel.timelineRepository.getTimelineDisplayItems();
                    // Capacity is the input's size, or 10 when it is not a Collection. The loop
                    // then adds one timeline per record, in input order.
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(timelineItems, 10));
                    // The cast to ArrayList throws ClassCastException for any other List type; the
                    // catch below turns that into a logged error emission.
                    for (MeasurementRecord measurementRecord : (ArrayList<MeasurementRecord>) (ArrayList) timelineItems) {
                        arrayList.add(measurementRecord.timeline);
                    }
                    emitter.onSuccess(arrayList);
                } catch (Exception e) {
                    app.logging.Logger2.broadcaster.d(e);
                    emitter.onError(e);
                }
                return;
            }
            default: {
                MeasurementModel measurementModel = this.host;
                Intrinsics.checkNotNullParameter(measurementModel, "this$0");
                try {
                    // Emits whatever getPendingReadings returns; an Exception it throws is logged
                    // and sent as the error.
                    emitter.onSuccess(measurementModel.readingAssigner.getPendingReadings());
                } catch (Exception e) {
                    app.logging.Logger2.broadcaster.d(e);
                    emitter.onError(e);
                }
                return;
            }
        }
    }
}
