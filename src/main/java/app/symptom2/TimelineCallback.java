/*
 * Applies timeline updates to TimelineActivity, both as an RxJava consumer and as an Action. With
 * type 0 it takes a TimelineModelData. It sets the toolbar name and resolves a pending
 * doctor-visit notification against the items. It then updates the list adapter with a removal, an
 * insertion or a full reload, and refetches the data. Finally it either selects the group holding
 * the notified visit or scrolls to the pending visit. Any other type takes a Boolean that picks
 * the reminders icon. Used as an Action, it navigates back.
 */
package app.symptom2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.clinical.Timeline;
import app.reminder.notification.NotificationPayload;
import app.theme.DebugViewConfig;
import app.timeline.event.MedicalVisitItem;
import app.timeline.event.TimelineEvent;
import app.timeline.event.UpcomingEvents;
import app.timeline3.TimelineListAdapter;

import com.peldero.bfc.ui.timeline.TimelineActivity;
import com.kaz.braunthermometer.R;

import kotlin.Unit;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

import kotlin.jvm.internal.Intrinsics;

public final class TimelineCallback implements Consumer, Action {
    /**
     * 0 handles TimelineModelData, any other value a Boolean reminder state; run() does not read
     * it.
     */
    public final int type;
    public final TimelineActivity activity;

    public TimelineCallback(TimelineActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    /**
     * Used as an Action, this ignores type and calls onBackPressed on the activity.
     */
    @Override
    public final void run() {
        TimelineActivity timelineActivity = this.activity;
        TimelineActivity.Companion companion = TimelineActivity.Companion;
        Intrinsics.checkNotNullParameter(timelineActivity, "this$0");
        timelineActivity.onBackPressed();
    }

    @Override
    public final void accept(Object p1) {
        switch (this.type) {
            case 0:
                TimelineActivity timelineActivity = this.activity;
                TimelineModelData timelineModelData = (TimelineModelData) p1;
                TimelineActivity.Companion companion = TimelineActivity.Companion;
                Intrinsics.checkNotNullParameter(timelineActivity, "this$0");
                Timber.Forest.d("list: reloading list: " + timelineModelData.items.size() + ", " + timelineModelData.removedIndexBegin + ", " + timelineModelData.removedIndexEnd);
                Timeline timeline = timelineModelData.timeline;
                ((TextView) timelineActivity.findViewById(R.id.timelineToolbarName)).setText(timeline.firstName);
                NotificationPayload notificationPayload = timelineActivity.notificationData;
                UpcomingEvents upcomingEvents = null;
                Unit unit = null;
                // A notification payload is consumed once: it is searched for here, then cleared
                // below, so later reloads skip this search.
                if (notificationPayload == null) {
                    upcomingEvents = null;
                } else {
                    String str = notificationPayload.doctorVisitUuid;
                    if (str == null) {
                        upcomingEvents = null;
                    } else {
                        // The loop has no break, so every matching visit is marked synced and the
                        // last match wins pendingScrollItem.
                        Iterator<TimelineEvent<?>> it = timelineModelData.items.iterator();
                        while (it.hasNext()) {
                            TimelineEvent timelineEvent = (TimelineEvent) it.next();
                            // A visit nested inside an UpcomingEvents group also records that
                            // group, which later triggers onSelectionChanged instead of the plain
                            // scroll.
                            if (timelineEvent instanceof UpcomingEvents) {
                                for (TimelineEvent timelineEvent2 : (Iterable<TimelineEvent>) (Iterable) ((UpcomingEvents) timelineEvent).getItem()) {
                                    if ((timelineEvent2 instanceof MedicalVisitItem) && Intrinsics.areEqual(timelineEvent2.uuid, str)) {
                                        timelineEvent2.isSynced = true;
                                        timelineActivity.pendingScrollItem = (MedicalVisitItem) timelineEvent2;
                                        upcomingEvents = (UpcomingEvents) timelineEvent;
                                    }
                                }
                                continue;
                            } else if ((timelineEvent instanceof MedicalVisitItem) && Intrinsics.areEqual(timelineEvent.uuid, str)) {
                                timelineEvent.isSynced = true;
                                timelineActivity.pendingScrollItem = (MedicalVisitItem) timelineEvent;
                            }
                        }
                    }
                    // This runs even when doctorVisitUuid was null, and the NOTIFICATION_DATA
                    // extra is removed from the intent's extras as well.
                    timelineActivity.notificationData = null;
                    Intent intent = timelineActivity.getIntent();
                    if (intent != null) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            extras.remove("NOTIFICATION_DATA");
                        }
                    }
                }
                Integer num = timelineModelData.removedIndexBegin;
                // The removal range wins when both its begin and end are set; the insert range is
                // checked only otherwise, and with neither range present the adapter reloads
                // everything through setItems.
                if (num == null || timelineModelData.removedIndexEnd == null) {
                    Integer num2 = timelineModelData.addIndexBegin;
                    if (num2 != null && timelineModelData.addIndexEnd != null) {
                        TimelineListAdapter timelineAdapter2 = timelineActivity.timelineAdapter;
                        if (timelineAdapter2 != null) {
                            List<TimelineEvent<?>> list = timelineModelData.items;
                            int intValue = num2.intValue();
                            Integer num3 = timelineModelData.addIndexEnd;
                            Intrinsics.checkNotNull(num3);
                            int intValue2 = num3.intValue();
                            Intrinsics.checkNotNullParameter(list, "list");
                            Timber.Forest forest = Timber.Forest;
                            // Example: begin 4 and end 7 report three rows inserted at position 4
                            // and refresh row 3, the item just above them.
                            forest.d("list: updating events adding, size: " + list.size() + ", range insterted: " + intValue + ", " + (intValue2 - intValue));
                            // Adapter items are replaced with the new list before the
                            // notifications are sent, so the positions given refer to that new
                            // list.
                            timelineAdapter2.items.clear();
                            timelineAdapter2.items.addAll(list);
                            timelineAdapter2.notifyItemRangeInserted(intValue, intValue2 - intValue);
                            timelineAdapter2.notifyItemChanged(intValue - 1);
                        }
                        // This runs whether or not the adapter exists.
                        timelineActivity.scrollToPendingVisit(timelineModelData);
                    } else {
                        TimelineListAdapter timelineAdapter22 = timelineActivity.timelineAdapter;
                        if (timelineAdapter22 != null) {
                            timelineAdapter22.setItems(timelineModelData.items);
                        }
                    }
                } else {
                    TimelineListAdapter timelineAdapter23 = timelineActivity.timelineAdapter;
                    if (timelineAdapter23 != null) {
                        List<TimelineEvent<?>> list2 = timelineModelData.items;
                        int intValue3 = num.intValue();
                        Integer num4 = timelineModelData.removedIndexEnd;
                        Intrinsics.checkNotNull(num4);
                        int intValue4 = num4.intValue();
                        Intrinsics.checkNotNullParameter(list2, "list");
                        Timber.Forest.d("list: updating events removing, size: " + list2.size() + ", range insterted: " + intValue3 + ", " + (intValue4 - intValue3));
                        timelineAdapter23.items.clear();
                        timelineAdapter23.items.addAll(list2);
                        // Example: begin 2 and end 5 report three rows removed from position 2 and
                        // refresh row 1.
                        timelineAdapter23.notifyItemRangeRemoved(intValue3, intValue4 - intValue3);
                        timelineAdapter23.notifyItemChanged(intValue3 - 1);
                    }
                }
                int debugViewFlag = DebugViewConfig.flag;
                Intrinsics.checkNotNullExpressionValue(Boolean.FALSE, "enableDebugView");
                // Timeline data is requested again after each update has been applied to the
                // adapter.
                timelineActivity.getViewModel().fetchTimelineData();
                // unit only records that a group was selected; while it stays null the activity
                // scrolls to the pending visit instead.
                if (upcomingEvents != null) {
                    timelineActivity.onSelectionChanged(upcomingEvents);
                    unit = Unit.INSTANCE;
                }
                if (unit == null) {
                    timelineActivity.scrollToPendingVisit(timelineModelData);
                    return;
                }
                return;
            default:
                TimelineActivity timelineActivity2 = this.activity;
                // True shows the reminders-on icon, and false shows the reminders-off icon.
                Boolean bool = (Boolean) p1;
                TimelineActivity.Companion companion2 = TimelineActivity.Companion;
                Intrinsics.checkNotNullParameter(timelineActivity2, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                ImageView imageView = (ImageView) timelineActivity2.findViewById(R.id.timelineRemindersToolbarButton);
                imageView.setImageResource(bool.booleanValue() ? R.drawable.ic_reminders_on : R.drawable.ic_reminders_off);
                return;
        }
    }
}
