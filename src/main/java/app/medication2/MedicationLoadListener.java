/*
 * Applies a medication lookup and save outcomes to the medication form's view model. Code 0 turns
 * an optional medication into the editable form data plus a separate baseline copy, then publishes
 * the form and whether it can be saved. Codes 2 and 4 complete the save-enabled subject, and codes
 * 1, 3 and any other code forward an error. Keeping originalMedication as its own object lets the
 * form's comparison against medication detect edits to the loaded values.
 */
package app.medication2;

import java.util.Optional;

import java.util.Objects;

import app.clinical.Medication;
import kotlin.jvm.internal.Intrinsics;

public final class MedicationLoadListener implements io.reactivex.rxjava3.functions.Consumer<Object> {
    // Selects which of the bundled callbacks this instance runs.
    public final int type;
    public final MedicationViewModel viewModel;

    public MedicationLoadListener(MedicationViewModel medicationViewModel, int i) {
        this.type = i;
        this.viewModel = medicationViewModel;
    }

    @Override
    public final void accept(Object t) {
        MedicationViewModel medicationViewModel;
        switch (this.type) {
            case 0:
                medicationViewModel = this.viewModel;
                Optional optional = (Optional) t;
                Intrinsics.checkNotNullParameter(medicationViewModel, "this$0");
                // An empty Optional changes nothing and publishes nothing.
                if (optional.isPresent()) {
                    Medication medication = (Medication) optional.get();
                    // The raw record is kept in medicationRequest alongside the converted form
                    // data.
                    medicationViewModel.medicationRequest = medication;
                    MedicationData.Companion companion = MedicationData.Companion;
                    Intrinsics.checkNotNull(medication);
                    Objects.requireNonNull(companion);
                    // Every null text field becomes an empty string, so the form's length checks
                    // never meet null. A missing creation time falls back to the current time.
                    MedicationData medicationData = new MedicationData(medication.getUserCreatedTimestamp() == null ? new org.joda.time.DateTime().getMillis() : medication.getUserCreatedTimestamp().longValue(), medication.getMedicineKey() == null ? "" : medication.getMedicineKey(), medication.getValue() == null ? "" : medication.getValue(), medication.getDose() == null ? "" : medication.getDose(), new MedicationUnitData(medication.getUnitKey() == null ? "" : medication.getUnitKey(), medication.getUnitValue() != null ? medication.getUnitValue() : ""));
                    medicationViewModel.medication = medicationData;
                    long timestamp = medicationData.timestamp;
                    String key = medicationData.key;
                    String name = medicationData.name;
                    String dose = medicationData.dose;
                    MedicationUnitData unit = medicationData.unit;
                    Intrinsics.checkNotNullParameter(key, "key");
                    Intrinsics.checkNotNullParameter(name, "name");
                    Intrinsics.checkNotNullParameter(dose, "dose");
                    // A new MedicationData with the same field values, so replacing medication
                    // later leaves this baseline unchanged; the unit object is shared by both.
                    medicationViewModel.originalMedication = new MedicationData(timestamp, key, name, dose, unit);
                    medicationViewModel.medicationLiveData.onNext(medicationViewModel.medication);
                    // canSave runs after both copies are set, so it sees the freshly loaded form.
                    medicationViewModel.saveEnabledLiveData.onNext(medicationViewModel.canSave());
                    return;
                }
                return;
            case 1:
                medicationViewModel = this.viewModel;
                Throwable th = (Throwable) t;
                Intrinsics.checkNotNullParameter(medicationViewModel, "this$0");
                medicationViewModel.errorState.onNext(th);
                return;
            case 2:
                medicationViewModel = this.viewModel;
                kotlin.Unit unit2 = (kotlin.Unit) t;
                Intrinsics.checkNotNullParameter(medicationViewModel, "this$0");
                // A Unit result completes saveEnabledLiveData instead of sending it a value.
                medicationViewModel.saveEnabledLiveData.onComplete();
                return;
            case 3:
                medicationViewModel = this.viewModel;
                Throwable th2 = (Throwable) t;
                Intrinsics.checkNotNullParameter(medicationViewModel, "this$0");
                medicationViewModel.errorState.onNext(th2);
                return;
            case 4:
                medicationViewModel = this.viewModel;
                kotlin.Unit unit3 = (kotlin.Unit) t;
                Intrinsics.checkNotNullParameter(medicationViewModel, "this$0");
                medicationViewModel.saveEnabledLiveData.onComplete();
                return;
            default:
                medicationViewModel = this.viewModel;
                Throwable th3 = (Throwable) t;
                Intrinsics.checkNotNullParameter(medicationViewModel, "this$0");
                medicationViewModel.errorState.onNext(th3);
                return;
        }
    }
}
