/*
 * Binds view-model streams to the medication reminder screen, one callback per instance as chosen
 * by switchCase. Case 0 toggles the set-reminder button. Cases 1 and 2 show a chosen repeat
 * frequency or end-repeat interval, highlight that field's hint, write the value into the view
 * model's ReminderModel state and clear the date warning. Case 3 reacts to dosage validation, and
 * the default reacts to whether the reminder notification was created. Views are looked up again
 * through findCachedViewById each time an event arrives.
 */
package app.reminder;

import android.content.res.ColorStateList;
import android.widget.EditText;

import app.care.CareViewModel;
import app.care.ReminderLabels;
import app.care.ReminderModel;
import app.fever2.ReminderFrequency;
import app.fever2.SnoozeInterval;
import app.logging.Logger2;
import app.ui.pickers.ViewUtilsKt;

import com.google.android.material.button.MaterialButton;
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import com.kaz.braunthermometer.R;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class MedicationReminderObserver implements Consumer {
    /**
     * Values outside 0 to 3 behave as the creation-result handler.
     */
    public final int switchCase;
    public final MedicationReminderActivity activity;

    public MedicationReminderObserver(final MedicationReminderActivity medicationReminderActivity, final int switchCase) {
        this.switchCase = switchCase;
        this.activity = medicationReminderActivity;
    }

    @Override
    public final void accept(Object value) {
        // switchCase selects which of the activity's observers this instance stands for
        switch (this.switchCase) {
            case 0: {
                final MedicationReminderActivity medicationReminderActivity = this.activity;
                Boolean it = (Boolean) value;
                MedicationReminderActivity.Companion companion = MedicationReminderActivity.Companion;
                Intrinsics.checkNotNullParameter(medicationReminderActivity, "this$0");
                final MaterialButton setReminderButton = (MaterialButton) medicationReminderActivity.findCachedViewById(R.id.setReminderButton);
                // A null Boolean stops here with a NullPointerException before it is unboxed for
                // setEnabled.
                Intrinsics.checkNotNullExpressionValue(it, "it");
                setReminderButton.setEnabled(it);
                return;
            }
            case 1: {
                final MedicationReminderActivity medicationReminderActivity2 = this.activity;
                ReminderFrequency it2 = (ReminderFrequency) value;
                MedicationReminderActivity.Companion companion2 = MedicationReminderActivity.Companion;
                Intrinsics.checkNotNullParameter(medicationReminderActivity2, "this$0");
                final CustomTextInputLayout customTextInputLayout = (CustomTextInputLayout) medicationReminderActivity2.findCachedViewById(R.id.medicationReminderRepeat);
                // The hint turns to the accent color once a frequency has been chosen; the layout
                // is then looked up again to reach its EditText.
                customTextInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(medicationReminderActivity2.getColor(R.color.appAccent)));
                final EditText editText = ((CustomTextInputLayout) medicationReminderActivity2.findCachedViewById(R.id.medicationReminderRepeat)).getEditText();
                if (editText != null) {
                    // The label is derived from the frequency's value; a layout without an
                    // EditText skips the text update.
                    editText.setText(ReminderLabels.Companion.getRepeatLabel(medicationReminderActivity2, it2.getValue()));
                }
                CareViewModel viewModel = medicationReminderActivity2.getViewModel();
                Intrinsics.checkNotNullExpressionValue(it2, "repeatType");
                ReminderModel state = viewModel.getState();
                // The state object must already exist; a null ReminderModel throws here and the
                // repeat type is not stored.
                Objects.requireNonNull(state);
                state.repeatType = it2;
                // With Never, the end-repeat field is hidden and the view model's medicationState
                // is set to SnoozeInterval.Never, so the end setting matches a reminder that never
                // repeats.
                if (it2 == ReminderFrequency.Never) {
                    final CustomTextInputLayout medicationReminderEndRepeat = (CustomTextInputLayout) medicationReminderActivity2.findCachedViewById(R.id.medicationReminderEndRepeat);
                    Intrinsics.checkNotNullExpressionValue(medicationReminderEndRepeat, "medicationReminderEndRepeat");
                    ViewUtilsKt.setGone(medicationReminderEndRepeat);
                    medicationReminderActivity2.getViewModel().medicationState.onNext(SnoozeInterval.Never);
                }
                else {
                    final CustomTextInputLayout medicationReminderEndRepeat2 = (CustomTextInputLayout) medicationReminderActivity2.findCachedViewById(R.id.medicationReminderEndRepeat);
                    Intrinsics.checkNotNullExpressionValue(medicationReminderEndRepeat2, "medicationReminderEndRepeat");
                    // Shown again for any other frequency, since an earlier Never choice may have
                    // hidden it.
                    ViewUtilsKt.setVisible(medicationReminderEndRepeat2);
                }
                // Any date warning is cleared after each frequency change.
                medicationReminderActivity2.showDateWarning(false);
                return;
            }
            case 2: {
                final MedicationReminderActivity medicationReminderActivity3 = this.activity;
                SnoozeInterval snoozeInterval = (SnoozeInterval) value;
                MedicationReminderActivity.Companion companion3 = MedicationReminderActivity.Companion;
                Intrinsics.checkNotNullParameter(medicationReminderActivity3, "this$0");
                ((CustomTextInputLayout) medicationReminderActivity3.findCachedViewById(R.id.medicationReminderEndRepeat)).setDefaultHintTextColor(ColorStateList.valueOf(medicationReminderActivity3.getColor(R.color.appAccent)));
                // As in case 1, the end-repeat hint has just been recolored; its EditText now gets
                // the interval's label if the layout has one.
                final EditText editText2 = ((CustomTextInputLayout) medicationReminderActivity3.findCachedViewById(R.id.medicationReminderEndRepeat)).getEditText();
                if (editText2 != null) {
                    editText2.setText(ReminderLabels.Companion.getEndRepeatLabel(medicationReminderActivity3, snoozeInterval.getValue()));
                }
                CareViewModel viewModel2 = medicationReminderActivity3.getViewModel();
                Intrinsics.checkNotNullExpressionValue(snoozeInterval, "endRepeatType");
                ReminderModel state2 = viewModel2.getState();
                Objects.requireNonNull(state2);
                // Stored on the same ReminderModel as repeatType; a null state throws before this
                // assignment.
                state2.endRepeatType = snoozeInterval;
                medicationReminderActivity3.showDateWarning(false);
                return;
            }
            case 3: {
                final MedicationReminderActivity medicationReminderActivity4 = this.activity;
                Boolean errorInDosage = (Boolean) value;
                MedicationReminderActivity.Companion companion4 = MedicationReminderActivity.Companion;
                Intrinsics.checkNotNullParameter(medicationReminderActivity4, "this$0");
                Intrinsics.checkNotNullExpressionValue(errorInDosage, "errorInDosage");
                // A dosage error shows the warning and stops here; only a valid dosage goes on to
                // fetchLatest. The false path does not hide a warning shown earlier.
                if (errorInDosage) {
                    medicationReminderActivity4.showDosageWarning(true);
                }
                else {
                    medicationReminderActivity4.getViewModel().fetchLatest();
                }
                return;
            }
            default: {
                final MedicationReminderActivity medicationReminderActivity5 = this.activity;
                Boolean isFinished = (Boolean) value;
                MedicationReminderActivity.Companion companion5 = MedicationReminderActivity.Companion;
                Intrinsics.checkNotNullParameter(medicationReminderActivity5, "this$0");
                Intrinsics.checkNotNullExpressionValue(isFinished, "isFinished");
                // Only a successful creation closes the activity; on failure the screen stays open
                // and the outcome is only logged.
                if (isFinished) {
                    Logger2.broadcaster.logInfo("Reminder notification was created");
                    medicationReminderActivity5.finish();
                }
                else {
                    Logger2.broadcaster.logError("Reminder notification was not created");
                }
                return;
            }
        }
    }
}
