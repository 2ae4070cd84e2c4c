/*
 * Routes a click to one of five handlers, chosen by which constructor built the instance: a
 * measurement row, a sickness-event note, an upcoming-events selection, a timeline row chevron, or
 * a click subject. Each constructor stores the owning holder or subject in target and the bound
 * item in argument, and onClick casts both back by the type code. Because the fields are final and
 * only the constructors set them, code and field types always stay paired. The handlers pass work
 * on to a holder's listener or the subject and keep no state of their own.
 */
package app.measurements;

import android.view.View;

import io.reactivex.rxjava3.subjects.PublishSubject;

import app.timeline.event.SicknessEvent;
import app.timeline.event.TimelineEvent;
import app.timeline.event.UpcomingEvents;
import app.timeline2.SicknessEventViewHolder;
import app.timeline2.UpcomingEventsViewHolder;
import app.timeline3.TimelineViewHolder;
import kotlin.jvm.internal.Intrinsics;

public final class ClickListener implements View.OnClickListener {
    // Selects which of the bundled click handlers runs; set by the constructor used.
    public final int type;
    /**
     * Typed as Object so one class can carry all five pairings; onClick casts it back by type.
     */
    public final Object target;
    public final Object argument;

    /**
     * Code 4 has no case of its own, so it runs the default branch, as would any other unknown
     * code.
     */
    public ClickListener(PublishSubject clickSubject, View view) {
        this.type = 4;
        this.target = clickSubject;
        this.argument = view;
    }

    public ClickListener(SicknessEventViewHolder sicknessEventViewHolder, SicknessEvent sicknessEvent) {
        this.type = 1;
        this.target = sicknessEventViewHolder;
        this.argument = sicknessEvent;
    }

    public ClickListener(UpcomingEventsViewHolder upcomingEventsViewHolder, UpcomingEvents upcomingEvents) {
        this.type = 2;
        this.target = upcomingEventsViewHolder;
        this.argument = upcomingEvents;
    }

    public ClickListener(TimelineViewHolder timelineViewHolder, TimelineEvent timelineEvent) {
        this.type = 3;
        this.target = timelineViewHolder;
        this.argument = timelineEvent;
    }

    public ClickListener(MeasurementViewHolder measurementViewHolder, SelectableMeasurement selectableMeasurement) {
        this.type = 0;
        this.target = measurementViewHolder;
        this.argument = selectableMeasurement;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                MeasurementViewHolder measurementViewHolder = (MeasurementViewHolder) this.target;
                SelectableMeasurement selectableMeasurement = (SelectableMeasurement) this.argument;
                Intrinsics.checkNotNullParameter(measurementViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(selectableMeasurement, "$measurement");
                // The listener may be unset; then the click is dropped without any effect.
                MeasurementClickListener measurementClickListener = measurementViewHolder.getListener();
                if (measurementClickListener != null) {
                    measurementClickListener.onMeasurementClick(selectableMeasurement);
                    return;
                }
                return;
            }
            case 1: {
                TimelineViewHolder sicknessEventViewHolder = (SicknessEventViewHolder) this.target;
                SicknessEvent sicknessEvent = (SicknessEvent) this.argument;
                int i = SicknessEventViewHolder.defaultValue;
                Intrinsics.checkNotNullParameter(sicknessEventViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(sicknessEvent, "$sicknessEvent");
                // Passes the sickness event to the holder's listener as a note click.
                sicknessEventViewHolder.listener.onNoteClick(sicknessEvent);
                return;
            }
            case 2: {
                TimelineViewHolder upcomingEventsViewHolder = (UpcomingEventsViewHolder) this.target;
                UpcomingEvents upcomingEvents = (UpcomingEvents) this.argument;
                int i2 = UpcomingEventsViewHolder.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(upcomingEventsViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(upcomingEvents, "$upcomingEvent");
                // Reports the upcoming-events item as the new selection to the holder's listener.
                upcomingEventsViewHolder.listener.onSelectionChanged(upcomingEvents);
                return;
            }
            case 3: {
                TimelineViewHolder timelineViewHolder = (TimelineViewHolder) this.target;
                TimelineEvent timelineEvent = (TimelineEvent) this.argument;
                int i3 = TimelineViewHolder.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(timelineViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(timelineEvent, "$item");
                // Rows without a chevron ignore the click. The event's isSynced flag picks the
                // direction: true collapses, false expands.
                if (timelineViewHolder.hasChevron) {
                    if (timelineEvent.isSynced) {
                        timelineViewHolder.collapseChevron(timelineEvent);
                        return;
                    } else {
                        timelineViewHolder.expandChevron(timelineEvent);
                        return;
                    }
                }
                return;
            }
            default: {
                PublishSubject publishSubject = (PublishSubject) this.target;
                View view2 = (View) this.argument;
                Intrinsics.checkNotNullParameter(publishSubject, "$clickSubject");
                Intrinsics.checkNotNullParameter(view2, "$this_setOnSingleClickListener");
                // Emits the view stored at construction, not the onClick parameter, to the
                // subject's subscribers.
                publishSubject.onNext(view2);
                return;
            }
        }
    }
}
