/*
 * Feeds the outcomes of doctor operations into DoctorFormViewModel's subjects, with caseIndex
 * choosing the handler. Cases 0, 2, 4, 6 and 8 take a success value, while the odd cases and
 * default take a Throwable, so callers pair n with n+1 as onNext and onError handlers, as
 * CreateDoctorResultCallback does with 2 and 3. Cases 4 to 8 and default always end by setting
 * loadingState to false. Before that they publish successState or hasChanges and, on failure, the
 * error.
 */
package app.doctor;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;

import app.base2.BaseViewModel;
import app.timeline.event.Doctor;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class DoctorViewModelCallback implements Consumer {
    /**
     * Values 0 to 8 have their own case; anything else takes the default branch, which handles a
     * Throwable exactly like case 7.
     */
    public final int caseIndex;
	public final DoctorFormViewModel viewModel;

    public DoctorViewModelCallback(DoctorFormViewModel viewModel, int caseIndex) {
        this.caseIndex = caseIndex;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (caseIndex) {
            case 0: {
                Unit it = (Unit) obj;
                DoctorFormViewModel viewModel = this.viewModel;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                ((BehaviorSubject) viewModel.completionEvent).onNext(Unit.INSTANCE);
                return;
            }
            case 1: {
                Throwable it = (Throwable) obj;
                BaseViewModel baseViewModel = this.viewModel;
                Intrinsics.checkNotNullParameter(baseViewModel, "this$0");
                // Only the error is published; loadingState is not touched in cases 1 and 3.
                baseViewModel.errorState.onNext(it);
                return;
            }
            case 2: {
                DoctorData data = (DoctorData) obj;
                DoctorFormViewModel viewModel = this.viewModel;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Intrinsics.checkNotNullExpressionValue(data, "it");
                // draft is assigned before savedData and before doctorFlow emits, so doctorFlow
                // subscribers that read draft see this data.
                viewModel.draft = data;
                Iterable profiles = data.getRelatedProfiles();
                // Capacity is the list's size when profiles is a Collection, else 10; for example,
                // 3 profiles give capacity 3.
                ArrayList<Doctor> copies = new ArrayList<Doctor>(CollectionsKt.collectionSizeOrDefault(profiles, 10));
                for (Doctor profile : (Iterable<Doctor>) profiles) {
                    // Each profile is rebuilt through copy from its own field values, so savedData
                    // holds Doctor objects separate from those in draft.
                    copies.add(profile.copy(profile.getUuid(), profile.getTimeline(), profile.getDoctor(), profile.getDeleted(), profile.isPrimary()));
                }
                List profileList = CollectionsKt.toList(copies);
                String uuid = data.getUuid();
                String name = data.getName();
                String specialization = data.getSpecialization();
                String phone = data.getPhone();
                String email = data.getEmail();
                String address = data.getAddress();
                String notes = data.getNotes();
                // These checks throw if the DoctorData holds a null field; the text fields
                // DoctorLoadTask builds are never null.
                Intrinsics.checkNotNullParameter(uuid, "uuid");
                Intrinsics.checkNotNullParameter(name, "name");
                Intrinsics.checkNotNullParameter(specialization, "specialization");
                Intrinsics.checkNotNullParameter(phone, "phone");
                Intrinsics.checkNotNullParameter(email, "email");
                Intrinsics.checkNotNullParameter(address, "address");
                Intrinsics.checkNotNullParameter(notes, "notes");
                // savedData gets the same field values as draft but its own copied profile list.
                viewModel.savedData = new DoctorData(uuid, profileList, name, specialization, phone, email, address, notes);
                viewModel.doctorFlow.onNext(data);
                return;
            }
            case 3: {
                Throwable it = (Throwable) obj;
                BaseViewModel baseViewModel = this.viewModel;
                Intrinsics.checkNotNullParameter(baseViewModel, "this$0");
                baseViewModel.errorState.onNext(it);
                return;
            }
            case 4: {
                Unit it = (Unit) obj;
                DoctorFormViewModel viewModel = this.viewModel;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                // Success is published before loading ends, so an observer reacting to
                // loadingState false already has the outcome.
                viewModel.successState.onNext(true);
                viewModel.loadingState.onNext(false);
                return;
            }
            case 5: {
                Throwable it = (Throwable) obj;
                DoctorFormViewModel viewModel = this.viewModel;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.successState.onNext(false);
                // On failure the order is false, then the error, then loading off.
                viewModel.errorState.onNext(it);
                viewModel.loadingState.onNext(false);
                return;
            }
            case 6: {
                Unit it = (Unit) obj;
                DoctorFormViewModel viewModel = this.viewModel;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                // Cases 6 and 8 are identical, as are case 7 and default; they differ only in
                // which caller selects them.
                viewModel.hasChanges.onNext(true);
                viewModel.loadingState.onNext(false);
                return;
            }
            case 7: {
                Throwable it = (Throwable) obj;
                DoctorFormViewModel viewModel = this.viewModel;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.hasChanges.onNext(false);
                viewModel.errorState.onNext(it);
                viewModel.loadingState.onNext(false);
                return;
            }
            case 8: {
                Unit it = (Unit) obj;
                DoctorFormViewModel viewModel = this.viewModel;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.hasChanges.onNext(true);
                viewModel.loadingState.onNext(false);
                return;
            }
            default: {
                Throwable it = (Throwable) obj;
                DoctorFormViewModel viewModel = this.viewModel;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.hasChanges.onNext(false);
                viewModel.errorState.onNext(it);
                viewModel.loadingState.onNext(false);
                return;
            }
        }
    }
}
