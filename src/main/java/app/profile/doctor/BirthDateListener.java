/*
 * Writes a date chosen in a DatePickerDialog into the profile data held by an AddProfileViewModel.
 * Kind 0 stores it as createdAt and any other kind stores it as updatedAt; both build the
 * Timestamp the same way.
 */
package app.profile.doctor;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel;

import kotlin.jvm.internal.Intrinsics;
import app.time.Timestamp;

public final class BirthDateListener implements DatePickerDialog.OnDateSetListener {
    // Selects which callback body runs; set by the constructor.
    public final int kind;
    public final AddProfileViewModel viewModel;

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        switch (this.kind) {
            case 0:
                AddProfileViewModel viewModel = this.viewModel;
                Intrinsics.checkNotNullParameter(viewModel, "$viewModel");
                // DatePicker months start at 0, hence month + 1: picking the fifth day of the
                // third month gives month 2 and a Timestamp of (year, 3, 5, 12, 0, 0, 0).
                Timestamp timestamp = new Timestamp(year, month + 1, dayOfMonth, 12, 0, 0, 0);
                viewModel.profileHolder.profileData.createdAt = timestamp;
                return;
            default:
                AddProfileViewModel profileViewModel = this.viewModel;
                int state = WeightViewHolder.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(profileViewModel, "$viewModel");
                Timestamp selected = new Timestamp(year, month + 1, dayOfMonth, 12, 0, 0, 0);
                // Only updatedAt changes on this path; createdAt keeps whatever value it had.
                profileViewModel.profileHolder.profileData.updatedAt = selected;
                return;
        }
    }

    public BirthDateListener(AddProfileViewModel addProfileViewModel, int i) {
        this.kind = i;
        this.viewModel = addProfileViewModel;
    }
}
