/*
 * Handles results for `DoctorFormViewModel`, with `id` choosing the branch in `accept`. Branch 0
 * receives loaded `ManualTemperatureData`, records it as the baseline and as the current state,
 * then runs the change check. Branch 1 forwards an error. Branches 2 and 4 finish a save: they
 * persist measurement sites, complete the has-changes stream and clear loading. Branch 3 and the
 * default branch forward an error and clear loading.
 */
package app.garrevel;

import app.base2.BaseViewModel;
import com.peldero.bfc.model.TemperatureSite;
import com.peldero.bfc.model.ThermometerType;
import app.clinical.TemperatureMeasurement;
import app.doctor.DoctorFormViewModel;
import kotlin.jvm.internal.Intrinsics;
import app.fever2.TemperatureUnit;

public final class ResultConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    // Selects which of the merged consumers runs.
    public final int id;
    public final DoctorFormViewModel viewModel;

    /**
     * `i` must match what the subscriber emits: 0 for loaded data, 2 for a measurement, 4 for
     * `kotlin.Unit` and the other values for a `Throwable`; any other pairing fails the cast in
     * `accept`.
     */
    public ResultConsumer(DoctorFormViewModel doctorFormViewModel, int i) {
        this.id = i;
        this.viewModel = doctorFormViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.id) {
            case 0:
                DoctorFormViewModel doctorFormViewModel = this.viewModel;
                ManualTemperatureData manualTemperatureData = (ManualTemperatureData) obj;
                Intrinsics.checkNotNullParameter(doctorFormViewModel, "this$0");
                Intrinsics.checkNotNullExpressionValue(manualTemperatureData, "it");
                String uuid = manualTemperatureData.uuid;
                org.joda.time.DateTime date = manualTemperatureData.date;
                Double temperature = manualTemperatureData.temperature;
                TemperatureUnit temperatureUnit = manualTemperatureData.temperatureUnit;
                ThermometerType type = manualTemperatureData.type;
                TemperatureSite site = manualTemperatureData.site;
                // Date and unit must be present; a null in either throws here, before any state is
                // changed.
                Intrinsics.checkNotNullParameter(date, "date");
                Intrinsics.checkNotNullParameter(temperatureUnit, "temperatureUnit");
                // The baseline is a separate instance built from the same field values, while the
                // object itself goes to the state subject, so later field changes on the emitted
                // object leave the baseline as it was.
                doctorFormViewModel.setInitialState(new ManualTemperatureData(uuid, date, temperature, temperatureUnit, type, site));
                ((io.reactivex.rxjava3.subjects.BehaviorSubject) doctorFormViewModel.stateSubject).onNext(manualTemperatureData);
                // Runs last, so the comparison sees both the new baseline and the new current
                // state.
                doctorFormViewModel.checkForChanges();
                return;
            case 1:
                // A `DoctorFormViewModel` used as a `BaseViewModel`, so the error and loading
                // subjects come from the base type.
                BaseViewModel baseViewModel = this.viewModel;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(baseViewModel, "this$0");
                baseViewModel.errorState.onNext(th);
                return;
            case 2:
                DoctorFormViewModel doctorFormViewModel2 = this.viewModel;
                TemperatureMeasurement measurement = (TemperatureMeasurement) obj;
                Intrinsics.checkNotNullParameter(doctorFormViewModel2, "this$0");
                // Sites are persisted before the has-changes stream completes, and loading is
                // cleared last.
                doctorFormViewModel2.persistMeasurementSites();
                doctorFormViewModel2.getHasChanges().onComplete();
                doctorFormViewModel2.loadingState.onNext(Boolean.FALSE);
                return;
            case 3:
                BaseViewModel baseViewModel2 = this.viewModel;
                Throwable th2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(baseViewModel2, "this$0");
                baseViewModel2.errorState.onNext(th2);
                // Loading is cleared after the error is published, so a failed save does not leave
                // the loading state on.
                baseViewModel2.loadingState.onNext(Boolean.FALSE);
                return;
            case 4:
                DoctorFormViewModel doctorFormViewModel3 = this.viewModel;
                // The `Unit` value carries nothing; this branch does the same as branch 2 for a
                // save result with no value.
                kotlin.Unit unit = (kotlin.Unit) obj;
                Intrinsics.checkNotNullParameter(doctorFormViewModel3, "this$0");
                doctorFormViewModel3.persistMeasurementSites();
                doctorFormViewModel3.getHasChanges().onComplete();
                doctorFormViewModel3.loadingState.onNext(Boolean.FALSE);
                return;
            default:
                // Catches every `id` of 5 or more, with the same behaviour as branch 3.
                BaseViewModel baseViewModel3 = this.viewModel;
                Throwable th3 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(baseViewModel3, "this$0");
                baseViewModel3.errorState.onNext(th3);
                baseViewModel3.loadingState.onNext(Boolean.FALSE);
                return;
        }
    }
}
