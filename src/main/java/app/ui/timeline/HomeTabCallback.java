/*
 * Consumes three RxJava streams for HomeTabFragment, with the stream handled chosen by the mode
 * given at construction. Mode 0 takes the timeline list and refills the timeline adapter and its
 * used colors. When the fragment holds a pending notification, mode 0 also opens the matching
 * timeline and then clears the notification and the fragment arguments. Mode 1 takes the current
 * User and hands its UUID to the adapter; any other mode ignores the value and refreshes the
 * dashboard momentum slider.
 */
package app.ui.timeline;

import android.os.Bundle;

import com.peldero.bfc.ui.momentum.DashboardMomentumView;
import com.peldero.bfc.ui.tabbar.home.HomeTabFragment;
import com.kaz.braunthermometer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.reminder.notification.NotificationPayload;

import app.clinical.User;
import app.clinical.Timeline;

import app.fever2.ReminderType;

import app.timeline.event.MeasurementRecord;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class HomeTabCallback implements Consumer {
	public final HomeTabFragment fragment;
	public final int mode;

	public HomeTabCallback(HomeTabFragment homeTabFragment, int mode) {
		this.mode = mode;
		this.fragment = homeTabFragment;
	}

	@Override
	public final void accept(Object value) {
		int matchCount = 0;
		switch (this.mode) {
			case 0:
				HomeTabFragment homeTabFragment = this.fragment;
				List list = (List) value;
				HomeTabFragment.Companion companion = HomeTabFragment.Companion;
				Intrinsics.checkNotNullParameter(homeTabFragment, "this$0");
				TimelineAdapter timelineAdapter = homeTabFragment.timelineAdapter;
				// The adapter may not exist yet; in that case only the notification handling below
				// runs.
				if (timelineAdapter != null) {
					Intrinsics.checkNotNullExpressionValue(list, "timelines");
					// Items are replaced wholesale, so the adapter mirrors the latest emission.
					// usedColors is likewise rebuilt rather than appended to.
					timelineAdapter.items.clear();
					timelineAdapter.items.addAll(list);
					timelineAdapter.usedColors.clear();
					List usedColors = timelineAdapter.usedColors;
					// only timelines whose status is exactly 0 contribute their color
					ArrayList filtered = new ArrayList();
					for (Object record : list) {
						Long status = ((MeasurementRecord) record).timeline.isDeleted;
						if (status != null && status.longValue() == 0L) {
							filtered.add(record);
						}
					}
					ArrayList colors = new ArrayList();
					// Null colors are skipped, so usedColors can be shorter than the filtered
					// list.
					for (Object record : filtered) {
						String color = ((MeasurementRecord) record).timeline.profileColor;
						if (color == null) {
							continue;
						}
						colors.add(color);
					}
					usedColors.addAll(colors);
					timelineAdapter.notifyDataSetChanged();
				}
				NotificationPayload notificationPayload = homeTabFragment.notificationData;
				if (notificationPayload != null) {
					// FeverCheck payloads open no timeline but are still cleared below.
					if (notificationPayload.type != ReminderType.FeverCheck) {
						Intrinsics.checkNotNullExpressionValue(list, "timelines");
						// single match or null
						Iterator iterator = list.iterator();
						while (true) {
							if (!iterator.hasNext()) {
								// value still holds the whole list at this point, so it must be
								// nulled when nothing matched, or the MeasurementRecord cast below
								// would fail. Example: an empty list gives value null, and nothing
								// is opened.
								if (matchCount == 0) {
									value = null;
								}
								break;
							}
							Object next = iterator.next();
							if (Intrinsics.areEqual(((MeasurementRecord) next).timeline.uuid, notificationPayload.timelineUuid)) {
								if (matchCount == 0) {
									matchCount = 1;
									value = next;
								} else {
									// A second record with the same uuid makes the match
									// ambiguous, so no timeline is opened.
									value = null;
									break;
								}
							}
						}
						MeasurementRecord measurementRecord = (MeasurementRecord) value;
						Timeline timeline = measurementRecord == null ? null : measurementRecord.timeline;
						if (timeline != null) {
							homeTabFragment.openTimeline(timeline, notificationPayload);
						}
					}
					// Clearing both the field and the arguments bundle consumes the notification,
					// so later list emissions do not open the timeline again.
					homeTabFragment.notificationData = null;
					Bundle bundle = homeTabFragment.getArguments();
					if (bundle != null) {
						bundle.clear();
						return;
					}
					return;
				}
				return;
			case 1:
				HomeTabFragment homeTabFragment2 = this.fragment;
				User user = (User) value;
				HomeTabFragment.Companion companion2 = HomeTabFragment.Companion;
				Intrinsics.checkNotNullParameter(homeTabFragment2, "this$0");
				TimelineAdapter timelineAdapter2 = homeTabFragment2.timelineAdapter;
				if (timelineAdapter2 != null) {
					String uuid = user.getUUID();
					timelineAdapter2.notifyDataSetChanged();
					timelineAdapter2.currentUserId = uuid;
					return;
				}
				return;
			default:
				HomeTabFragment homeTabFragment3 = this.fragment;
				HomeTabFragment.Companion companion3 = HomeTabFragment.Companion;
				Intrinsics.checkNotNullParameter(homeTabFragment3, "this$0");
				((DashboardMomentumView) homeTabFragment3.requireView().findViewById(R.id.dashboardMomentumSliderView)).refresh();
				return;
		}
	}
}
