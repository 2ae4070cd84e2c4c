/*
 * Click listener for the visit-adding screen whose kind picks the action. Kind 0 opens a doctor
 * search sheet that reports the chosen doctor through DoctorSelectedLambda. Any other kind opens a
 * date picker preset to the form's visit date, or to a newly built Timestamp when none is set.
 */
package app.ui.visit;

import android.view.View;

import com.peldero.bfc.ui.additem.visit.AddVisitActivity;

import app.time.Timestamp;

import app.ui.pickers.DateTimePickerHelper;

import doctorsearch.DoctorSearchSheet;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class AddVisitClickListener implements View.OnClickListener {
    public final int kind;
    public final AddVisitActivity activity;

    public AddVisitClickListener(AddVisitActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        switch (kind) {
            case 0: {
                final AddVisitActivity activityKind = activity;
                AddVisitActivity.Companion companion = AddVisitActivity.Companion;
                Intrinsics.checkNotNullParameter(activityKind, "this$0");

                DoctorSearchSheet.Companion onDismiss = DoctorSearchSheet.Companion;
                DoctorSelectedLambda doctorSelectedLambda = new DoctorSelectedLambda(activityKind);

                // Only the companion reference is checked; the sheet itself is built directly with
                // the callback.
                Objects.requireNonNull(onDismiss);
                DoctorSearchSheet sheet = new DoctorSearchSheet(doctorSelectedLambda);
                // search_doctor is the tag under which the sheet is added to the fragment manager.
                sheet.show(activityKind.getSupportFragmentManager(), "search_doctor");
                return;
            }
            default: {
                AddVisitActivity activityKind1 = activity;
                AddVisitActivity.Companion companion1 = AddVisitActivity.Companion;
                Intrinsics.checkNotNullParameter(activityKind1, "this$0");
                Calendar calendar = Calendar.getInstance();

                AddVisitModel model = activityKind1.getViewModel().model;

                Timestamp date = model.formState.date;
                // The null fallback ensures the calendar always gets a starting time.
                Timestamp timestamp = date == null ? new Timestamp() : date;
                Date timestampDate = new Date(timestamp.toMillis());
                calendar.setTime(timestampDate);

                AppointmentDateLambda appointmentDateLambda = new AppointmentDateLambda(activityKind1);
                // Passes the screen, the preset calendar, the value yearStartMillis gives for 2000
                // and the callback that receives the picked date; the other flags and zero are
                // forwarded as given.
                new DateTimePickerHelper(activityKind1, calendar, false, false, 0L, app.device3.TimestampUtils.Companion.yearStartMillis(2000), false, appointmentDateLambda)
                        .showDatePicker();
                return;
            }
        }
    }
}
