/*
 * Applies a color resource, resolved through the activity, as a text input layout's default hint
 * color, the same for every view state.
 */
package app.reminder;

import android.content.res.ColorStateList;

import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;
import com.peldero.bfc.ui.view.CustomTextInputLayout;

public final class LayoutHintColors {
    public static void setHintColor(MedicationReminderActivity activity, int colorRes, CustomTextInputLayout layout) {
        layout.setDefaultHintTextColor(ColorStateList.valueOf(activity.getColor(colorRes)));
    }
}
