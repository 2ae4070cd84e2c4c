/*
 * An RxJava consumer that applies values emitted for the fever-check reminder screen to its
 * activity. One class serves four streams, chosen by kind at construction. Kind 0 toggles the
 * set-reminder button, kind 1 applies a repeat frequency, and kind 2 applies an end-of-repeat
 * interval. Any other kind reads a Boolean as the outcome of creating the reminder. The cast of
 * obj depends on kind, so pairing an observer with the wrong stream throws ClassCastException.
 */
package app.reminders2;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.widget.Button;
import android.widget.EditText;

import app.care.CareViewModel;
import app.care.ReminderLabels;
import app.care.ReminderModel;
import app.fever2.ReminderFrequency;
import app.fever2.SnoozeInterval;
import app.ui.pickers.ViewUtilsKt;

import com.google.android.material.button.MaterialButton;
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import com.kaz.braunthermometer.R;

public final class FeverCheckReminderObserver implements io.reactivex.rxjava3.functions.Consumer<Object> {
    // Selects which value of the reminder screen this observer handles.
    public final int kind;
    public final FeverCheckReminderActivity activity;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                FeverCheckReminderActivity buttonOwner = this.activity;
                Boolean enabled = (Boolean) obj;
                FeverCheckReminderActivity.Companion buttonCompanion = FeverCheckReminderActivity.Companion;
                // The button's enabled state follows each emitted Boolean.
                Button button = (MaterialButton) buttonOwner.findViewCached(R.id.setReminderButton);
                button.setEnabled(enabled);
                return;
            case 1:
                FeverCheckReminderActivity repeatOwner = this.activity;
                ReminderFrequency reminderFrequency = (ReminderFrequency) obj;
                FeverCheckReminderActivity.Companion repeatCompanion = FeverCheckReminderActivity.Companion;
                ((CustomTextInputLayout) repeatOwner.findViewCached(R.id.feverReminderRepeat)).setDefaultHintTextColor(ColorStateList.valueOf(repeatOwner.getColor(R.color.appAccent)));
                // On each emission the hint is recolored with the app accent color, and the field
                // shows the label built from the frequency's value.
                EditText editText = ((CustomTextInputLayout) repeatOwner.findViewCached(R.id.feverReminderRepeat)).getEditText();
                if (editText != null) {
                    editText.setText(ReminderLabels.Companion.getRepeatLabel(repeatOwner, reminderFrequency.getValue()));
                }
                CareViewModel viewModel = repeatOwner.getViewModel();
                ReminderModel state = viewModel.getState();
                // Writing the frequency into the view model state lets later reads of the state
                // see the user's choice.
                state.repeatType = reminderFrequency;
                // A reminder that never repeats has no end of repetition.
                if (reminderFrequency == ReminderFrequency.Never) {
                    CustomTextInputLayout hiddenLayout = (CustomTextInputLayout) repeatOwner.findViewCached(R.id.feverReminderEndRepeat);
                    ViewUtilsKt.setGone(hiddenLayout);
                    // Emitting Never on medicationState resets the end-repeat value along with
                    // hiding its field.
                    repeatOwner.getViewModel().medicationState.onNext(SnoozeInterval.Never);
                } else {
                    CustomTextInputLayout shownLayout = (CustomTextInputLayout) repeatOwner.findViewCached(R.id.feverReminderEndRepeat);
                    ViewUtilsKt.setVisible(shownLayout);
                }
                // Any new repeat choice hides the date warning.
                repeatOwner.setDateWarningVisible(false);
                return;
            case 2:
                FeverCheckReminderActivity endRepeatOwner = this.activity;
                SnoozeInterval snoozeInterval = (SnoozeInterval) obj;
                FeverCheckReminderActivity.Companion endRepeatCompanion = FeverCheckReminderActivity.Companion;
                ((CustomTextInputLayout) endRepeatOwner.findViewCached(R.id.feverReminderEndRepeat)).setDefaultHintTextColor(ColorStateList.valueOf(endRepeatOwner.getColor(R.color.appAccent)));
                EditText endRepeatText = ((CustomTextInputLayout) endRepeatOwner.findViewCached(R.id.feverReminderEndRepeat)).getEditText();
                if (endRepeatText != null) {
                    endRepeatText.setText(ReminderLabels.Companion.getEndRepeatLabel(endRepeatOwner, snoozeInterval.getValue()));
                }
                CareViewModel endRepeatViewModel = endRepeatOwner.getViewModel();
                ReminderModel endRepeatState = endRepeatViewModel.getState();
                // The end-repeat choice is stored in state and the date warning is hidden; field
                // visibility is left unchanged here.
                endRepeatState.endRepeatType = snoozeInterval;
                endRepeatOwner.setDateWarningVisible(false);
                return;
            default:
                Activity finishOwner = this.activity;
                Boolean isFinished = (Boolean) obj;
                FeverCheckReminderActivity.Companion finishCompanion = FeverCheckReminderActivity.Companion;
                // True logs a debug line and closes the screen. False logs an error and leaves the
                // screen open so the user stays on it.
                if (isFinished.booleanValue()) {
                    app.logging.Logger2.broadcaster.debug("Reminder notification was created");
                    finishOwner.finish();
                    return;
                }
                app.logging.Logger2.broadcaster.error("Reminder notification was not created");
                return;
        }
    }

    /**
     * Kind 0, 1 or 2 selects a specific handler; any other value selects the reminder-created
     * handler.
     */
    public FeverCheckReminderObserver(FeverCheckReminderActivity feverCheckReminderActivity, int kind) {
        this.kind = kind;
        this.activity = feverCheckReminderActivity;
    }
}
