/*
 * Handles a dialog button press in one of two modes fixed by the constructor. Built from an
 * activity and a timeline event, it saves that event through the view model's presenter. Built
 * from a time picker dialog and a DateTimePickerHelper, it either reopens the picker through the
 * helper or resets the dialog's time to the helper's current time, depending on the Android
 * version.
 */
package app.symptom2;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;

import app.timeline.event.TimelineEvent;
import app.ui.pickers.DateTimePickerHelper;

import com.peldero.bfc.ui.timeline.TimelineActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TimelineDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * These fields are untyped so one class can serve both constructors; the constructor that set
     * type also fixed their classes, which keeps the casts in onClick consistent.
     */
    public final Object host;
    public final Object target;
    public final int type;

    public TimelineDialogClickListener(TimePickerDialog timePickerDialog, DateTimePickerHelper dateTimePickerHelper) {
        this.type = 1;
        this.host = timePickerDialog;
        this.target = dateTimePickerHelper;
    }

    public TimelineDialogClickListener(TimelineActivity timelineActivity, TimelineEvent timelineEvent) {
        this.type = 0;
        this.host = timelineActivity;
        this.target = timelineEvent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                TimelineActivity timelineActivity = (TimelineActivity) this.host;
                TimelineEvent timelineEvent = (TimelineEvent) this.target;
                TimelineActivity.Companion companion = TimelineActivity.Companion;
                Intrinsics.checkNotNullParameter(timelineActivity, "this$0");
                Intrinsics.checkNotNullParameter(timelineEvent, "$item");
                timelineActivity.getViewModel().getPresenter().saveItem(timelineEvent);
                return;
            default:
                TimePickerDialog timePickerDialog = (TimePickerDialog) this.host;
                DateTimePickerHelper dateTimePickerHelper = (DateTimePickerHelper) this.target;
                Intrinsics.checkNotNullParameter(timePickerDialog, "$dialog");
                Intrinsics.checkNotNullParameter(dateTimePickerHelper, "this$0");
                // Only API level 23 exactly takes this path: the dialog is closed, the helper
                // shows a new picker and its warning flag is reset. All other levels set the open
                // dialog back to nowTime's hour and minute.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    timePickerDialog.dismiss();
                    dateTimePickerHelper.showTimePicker();
                    dateTimePickerHelper.warningShown = false;
                    return;
                }
                timePickerDialog.updateTime(dateTimePickerHelper.nowTime.getHour(), dateTimePickerHelper.nowTime.getMinute());
                return;
        }
    }
}
