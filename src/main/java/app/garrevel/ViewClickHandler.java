/*
 * Serves as one click listener for several screens; each constructor fixes `id` and stores the
 * matching `target`, and `onClick` casts `target` back by `id`. The branches open a thermometer
 * type picker, toggle playback on two audio players, drive recording with a microphone permission
 * check, toggle select-all in the measurement list, show explanation dialogs for date of birth and
 * zip code, and open the pairing screen. Each branch depends on the view state its own target
 * holds, and no state is shared between branches.
 */
package app.garrevel;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldero.bfc.model.ThermometerType;
import com.peldero.bfc.ui.additem.garrevel.AddManualTemperatureActivity;
import com.peldero.bfc.ui.additem.symptom.media.AudioListeningFragment;
import com.peldero.bfc.ui.additem.symptom.media.AudioRecordingFragment;
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity;
import com.peldero.bfc.ui.onboarding.pairing.OnboardingPairingActivity;
import com.peldero.bfc.ui.tabbar.devicetab.DeviceTabFragment;
import com.kaz.braunthermometer.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.player.GalleryAudioFragment;
import kotlin.jvm.internal.Intrinsics;
import app.measurements.MeasurementAdapter;
import app.measurements.SelectableMeasurement;
import app.profile.doctor.DateOfBirthHolder;
import app.profile.doctor.ZipCodeViewHolder;
import app.device.banner.SelectionDialog;
import app.util.AppUtils;

public final class ViewClickHandler implements View.OnClickListener {
    // Selects which of the merged click handlers runs.
    public final int id;
    /**
     * Only the constructors set it; the ids do not follow constructor order (the gallery player is
     * 4), so a new constructor needs an unused id and a matching case.
     */
    public final Object target;

    public ViewClickHandler(AddManualTemperatureActivity addManualTemperatureActivity) {
        this.id = 0;
        this.target = addManualTemperatureActivity;
    }

    public ViewClickHandler(GalleryAudioFragment audioListeningFragment2) {
        this.id = 4;
        this.target = audioListeningFragment2;
    }

    public ViewClickHandler(AudioListeningFragment audioListeningFragment) {
        this.id = 1;
        this.target = audioListeningFragment;
    }

    public ViewClickHandler(AudioRecordingFragment audioRecordingFragment) {
        this.id = 2;
        this.target = audioRecordingFragment;
    }

    public ViewClickHandler(ManageMeasurementsActivity manageMeasurementsActivity) {
        this.id = 3;
        this.target = manageMeasurementsActivity;
    }

    public ViewClickHandler(DateOfBirthHolder dateOfBirthHolder) {
        this.id = 5;
        this.target = dateOfBirthHolder;
    }

    public ViewClickHandler(ZipCodeViewHolder zipCodeViewHolder) {
        this.id = 6;
        this.target = zipCodeViewHolder;
    }

    public ViewClickHandler(DeviceTabFragment deviceTabFragment) {
        this.id = 7;
        this.target = deviceTabFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                AddManualTemperatureActivity addManualTemperatureActivity = (AddManualTemperatureActivity) this.target;
                AddManualTemperatureActivity.Companion activityLauncher = AddManualTemperatureActivity.Companion;
                Intrinsics.checkNotNullParameter(addManualTemperatureActivity, "this$0");
                SelectionDialog.Companion companion = SelectionDialog.Companion;
                ThermometerType[] values = ThermometerType.values();
                // Builds one picker item per `ThermometerType`, in enum declaration order; the
                // list is sized to the enum count up front.
                Collection arrayList = new ArrayList(values.length);
                for (ThermometerType thermometerType : values) {
                    arrayList.add(addManualTemperatureActivity.new ThermometerTypeItem(thermometerType));
                }
                // The picked item is handled by `MeasurementTypeSelectedAction` bound to this
                // activity, and the dialog is shown under the fragment tag "thermometer_type".
                companion.newInstance(R.string.thermometer_type, (List) arrayList, null, null, new MeasurementTypeSelectedAction(addManualTemperatureActivity)).show(addManualTemperatureActivity.getSupportFragmentManager(), "thermometer_type");
                return;
            case 1:
                AudioListeningFragment audioListeningFragment = (AudioListeningFragment) this.target;
                AudioListeningFragment.Companion companion2 = AudioListeningFragment.Companion;
                Intrinsics.checkNotNullParameter(audioListeningFragment, "this$0");
                // One button cycles playback: STOPPED starts playing, PLAY pauses, PAUSED resumes,
                // and any other state ignores the click.
                switch (audioListeningFragment.getAudioViewModel().getState()) {
                    case STOPPED:
                        audioListeningFragment.getAudioViewModel().play();
                        break;
                    case PLAY:
                        audioListeningFragment.getAudioViewModel().pause();
                        break;
                    case PAUSED:
                        audioListeningFragment.getAudioViewModel().resume();
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                AudioRecordingFragment audioRecordingFragment = (AudioRecordingFragment) this.target;
                AudioRecordingFragment.Companion companion3 = AudioRecordingFragment.Companion;
                Intrinsics.checkNotNullParameter(audioRecordingFragment, "this$0");
                switch (audioRecordingFragment.getRecordingViewModel().getCoreViewModel().getCurrentState()) {
                    case STOPPED:
                        // Zero is `PERMISSION_GRANTED`; without it the click only asks for
                        // RECORD_AUDIO through the launcher and does not start recording.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(audioRecordingFragment.requireContext(), "android.permission.RECORD_AUDIO") == 0) {
                            audioRecordingFragment.getRecordingViewModel().getCoreViewModel().startRecording();
                            break;
                        }
                        audioRecordingFragment.getPermissionLauncher().launch("android.permission.RECORD_AUDIO", null);
                        break;
                    case RECORDING:
                        // While recording, a click stops the recording rather than pausing it;
                        // only PAUSED resumes.
                        audioRecordingFragment.getRecordingViewModel().getCoreViewModel().stopRecording(true);
                        break;
                    case PAUSED:
                        audioRecordingFragment.getRecordingViewModel().getCoreViewModel().resumeRecording();
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                ManageMeasurementsActivity manageMeasurementsActivity = (ManageMeasurementsActivity) this.target;
                ManageMeasurementsActivity.Companion companion4 = ManageMeasurementsActivity.Companion;
                Intrinsics.checkNotNullParameter(manageMeasurementsActivity, "this$0");
                // If the recycler's adapter is not a `MeasurementAdapter`, the click does nothing,
                // and auto-select stays as it was.
                RecyclerView.Adapter adapter = ((RecyclerView) manageMeasurementsActivity.findCachedView(R.id.measurementsRecycler)).getAdapter();
                MeasurementAdapter measurementAdapter = null;
                if (adapter instanceof MeasurementAdapter) {
                    measurementAdapter = (MeasurementAdapter) adapter;
                }
                if (measurementAdapter != null) {
                    List<SelectableMeasurement> finalMeasurements = measurementAdapter.getItems();
                    boolean anySelected = false;
                    // For an empty item list the loop is skipped and `anySelected` stays false, so
                    // the click selects everything.
                    if (!(finalMeasurements instanceof Collection) || !finalMeasurements.isEmpty()) {
                        for (SelectableMeasurement measurement : finalMeasurements) {
                            if (measurement.getSelected()) {
                                anySelected = true;
                                break;
                            }
                        }
                    }
                    // Clears the selection when anything is selected, otherwise selects everything.
                    if (anySelected) {
                        ((TextView) manageMeasurementsActivity.findCachedView(R.id.deselectButton)).setText(R.string.select_all);
                        // The button label shows the next action, "select all"; the flags are
                        // cleared on the view model's list, while the check above read the
                        // adapter's items.
                        List<SelectableMeasurement> measurements = manageMeasurementsActivity.getViewModel().measurements;
                        RecyclerView recyclerView = (RecyclerView) manageMeasurementsActivity.findCachedView(R.id.measurementsRecycler);
                        Intrinsics.checkNotNullExpressionValue(recyclerView, "measurementsRecycler");
                        for (SelectableMeasurement measurement : measurements) {
                            measurement.setSelected(false);
                        }
                        RecyclerView.Adapter recyclerAdapter = recyclerView.getAdapter();
                        if (recyclerAdapter != null) {
                            // A full redraw of the list after the flags change;
                            // `updateSelectionState` then runs so the activity reflects the empty
                            // selection.
                            recyclerAdapter.notifyDataSetChanged();
                        }
                        manageMeasurementsActivity.updateSelectionState();
                    } else {
                        ((TextView) manageMeasurementsActivity.findCachedView(R.id.deselectButton)).setText(R.string.deselect_all);
                        // The label switches to "deselect all"; `selectAll` receives the view
                        // model's list and the recycler to mark and redraw.
                        List<SelectableMeasurement> measurements = manageMeasurementsActivity.getViewModel().measurements;
                        RecyclerView recyclerView = (RecyclerView) manageMeasurementsActivity.findCachedView(R.id.measurementsRecycler);
                        Intrinsics.checkNotNullExpressionValue(recyclerView, "measurementsRecycler");
                        manageMeasurementsActivity.selectAll(measurements, recyclerView);
                    }
                    // Runs after either branch, so any manual select or deselect turns auto-select
                    // off.
                    manageMeasurementsActivity.getViewModel().setAutoSelectEnabled(false);
                }
                return;
            case 4:
                GalleryAudioFragment audioListeningFragment2 = (GalleryAudioFragment) this.target;
                GalleryAudioFragment.Companion audioListeningFragmentCompanion = GalleryAudioFragment.Companion;
                Intrinsics.checkNotNullParameter(audioListeningFragment2, "this$0");
                // Same three-state toggle as branch 1, on the gallery fragment's view model.
                switch (audioListeningFragment2.getViewModel().getState()) {
                    case STOPPED:
                        audioListeningFragment2.getViewModel().play();
                        break;
                    case PLAY:
                        audioListeningFragment2.getViewModel().pause();
                        break;
                    case PAUSED:
                        audioListeningFragment2.getViewModel().resume();
                        break;
                    default:
                        break;
                }
                return;
            case 5:
                DateOfBirthHolder dateOfBirthHolder = (DateOfBirthHolder) this.target;
                int dateOfBirthLayoutId = DateOfBirthHolder.LAYOUT_ID;
                Intrinsics.checkNotNullParameter(dateOfBirthHolder, "this$0");
                // A null listener on the close button only dismisses the dialog; the context comes
                // from the view holder through `AppUtils`.
                AlertDialog.Builder positiveButton = new AlertDialog.Builder(AppUtils.INSTANCE.getViewHolderContext(dateOfBirthHolder)).setTitle(R.string.why_date_of_birth_title).setMessage(R.string.why_date_of_birth_content).setPositiveButton(R.string.common_close, null);
                positiveButton.show();
                return;
            case 6:
                ZipCodeViewHolder zipCodeViewHolder = (ZipCodeViewHolder) this.target;
                int zipCodeLayoutId = ZipCodeViewHolder.LAYOUT_ID;
                Intrinsics.checkNotNullParameter(zipCodeViewHolder, "this$0");
                // Same one-button explanation dialog as the date-of-birth branch, with zip code
                // texts.
                new AlertDialog.Builder(AppUtils.INSTANCE.getViewHolderContext(zipCodeViewHolder)).setTitle(R.string.why_zip_code_title).setMessage(R.string.why_zip_code_content).setPositiveButton(R.string.common_close, null).show();
                return;
            default:
                DeviceTabFragment deviceTabFragment = (DeviceTabFragment) this.target;
                DeviceTabFragment.Companion companion7 = DeviceTabFragment.Companion;
                Intrinsics.checkNotNullParameter(deviceTabFragment, "this$0");
                // Opens the pairing screen from the fragment's host activity; `requireActivity`
                // throws if the fragment is detached.
                OnboardingPairingActivity.Companion.start(deviceTabFragment.requireActivity(), false);
                return;
        }
    }
}
