/*
 * Routes activity results and reactive stream items back into an AddProfileViewModel, and the
 * constructor's index picks which branch runs for the object's whole life. As an activity-result
 * callback, index 0 merges an edited or new vaccine into the view model's vaccine list, and any
 * other index drops deleted vitals records from the model's initial draft. As a Consumer, indexes
 * 2 to 12 each cast the received item to the type that branch expects and turn it into mode
 * changes, event emissions or loading-state updates. Any other index logs the item as an error.
 */
package addprofile.handlers;

import android.content.Intent;

import app.clinical.Timeline;

import kotlin.jvm.internal.Intrinsics;

import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel;

import java.util.List;

import kotlin.Unit;

import app.logging.Logger2;

import io.reactivex.rxjava3.functions.Consumer;

import vaccine.VaccineData;

import formvalidation.SaveStateKt;

public final class AddProfileCallback implements androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>, Consumer {
    /**
     * Set once in the constructor and never changed, so an instance always runs the same branch of
     * each method.
     */
    public final int index;
    public final AddProfileViewModel viewModel;

    public AddProfileCallback(AddProfileViewModel addProfileViewModel, int index) {
        this.index = index;
        this.viewModel = addProfileViewModel;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(androidx.activity.result.ActivityResult value) {
        int i = 0;
        int index = this.index;
        AddProfileViewModel viewModel = this.viewModel;
        switch (index) {
            case 0:
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) value;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                // -1 is Activity.RESULT_OK. A cancelled result, a missing intent or a missing
                // VACCINE_PARAM extra leaves the list, the events and the save state untouched.
                if (result.getResultCode() == -1) {
                    Intent data = result.getData();
                    if (data != null) {
                        VaccineData vaccineData = (VaccineData) data.getParcelableExtra("VACCINE_PARAM");
                        if (vaccineData != null) {
                            Number position = vaccineData.getPosition();
                            Unit unit = null;
                            // Only the presence of a position matters, not its value: non-null
                            // means an edit of the entry at the view model's edited index, and
                            // null means a new vaccine.
                            if (position != null) {
                                position.intValue();
                                int size = viewModel.getVaccines().size();
                                int editIndex = viewModel.getEditedVaccineIndex();
                                // Bounds check against the current list size: size 3 accepts edit
                                // indexes 0 to 2. An index of -1 or 3 skips the replacement, but
                                // unit is still set, so the vaccine is not appended either.
                                if (editIndex >= 0 && editIndex < size) {
                                    viewModel.getVaccines().set(viewModel.getEditedVaccineIndex(), vaccineData);
                                }
                                unit = Unit.INSTANCE;
                            }
                            // no position means the vaccine is new
                            if (unit == null) {
                                viewModel.getVaccines().add(vaccineData);
                            }
                            // Emitted for both edits and additions, after the list has changed.
                            viewModel.getVaccineEvents().onNext(vaccineData);
                            SaveStateKt.updateSaveState(viewModel.getModel(), viewModel.getSaveButtonState());
                            break;
                        }
                    }
                }
                break;
            default:
                // Every index other than 0 lands here. The result code is not checked, so deleted
                // ids are applied for any result that carries them, and the save state is
                // recomputed even when the intent or extra is absent.
                androidx.activity.result.ActivityResult result2 = (androidx.activity.result.ActivityResult) value;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Intent data2 = result2.getData();
                if (data2 != null) {
                    String[] stringArrayExtra = data2.getStringArrayExtra("DELETED_ITEM_UUIDS");
                    if (stringArrayExtra != null) {
                        int length = stringArrayExtra.length;
                        while (i < length) {
                            String uuid = stringArrayExtra[i];
                            i++;
                            // Each uuid removes every vitals record with that uuid and is appended
                            // to excludedUuids. For example, ["a", "b"] removes both records and
                            // appends both ids, and a repeated id is appended twice.
                            viewModel.getModel().getInitialDraft().getVitals().removeIf(new UuidMatchPredicate(uuid));
                            List<String> list = viewModel.getExcludedUuids();
                            Intrinsics.checkNotNullExpressionValue(uuid, "uuid");
                            list.add(uuid);
                        }
                    }
                }
                SaveStateKt.updateSaveState(viewModel.getModel(), viewModel.getSaveButtonState());
                break;
        }
    }

    /**
     * Each case casts value to its own type (ProfileData, Unit, Throwable, Boolean or Timeline),
     * so an item of another type throws ClassCastException. Indexes outside 2 to 12, including 0
     * and 1, fall to the default branch and must receive a Throwable.
     */
    @Override // reactive.Consumer
    public final void accept(Object value) {
        switch (this.index) {
            // Switches to update mode, pushes the loaded profile to the form, then emits false on
            // the save-button state.
            case 2:
                AddProfileViewModel viewModel = this.viewModel;
                ProfileData profileData = (ProfileData) value;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.setProfileMode(AddProfileViewModel.ProfileMode.UPDATE_PROFILE);
                viewModel.getProfileFormEvents().onNext(profileData);
                Boolean notSaving = Boolean.FALSE;
                viewModel.getSaveButtonState().onNext(notSaving);
                break;
            case 3:
                AddProfileViewModel viewModel2 = this.viewModel;
                Unit it2 = (Unit) value;
                Intrinsics.checkNotNullParameter(viewModel2, "this$0");
                viewModel2.getCloseEvents().onNext(Unit.INSTANCE);
                break;
            // Forwards the error without touching loadingState, unlike the other Throwable cases.
            case 4:
                Throwable it3 = (Throwable) value;
                Intrinsics.checkNotNullParameter(this.viewModel, "this$0");
                this.viewModel.getErrorEvents().onNext(it3);
                break;
            case 5:
                AddProfileViewModel viewModel3 = this.viewModel;
                Boolean isEditMode = (Boolean) value;
                Intrinsics.checkNotNullParameter(viewModel3, "this$0");
                Intrinsics.checkNotNullExpressionValue(isEditMode, "it");
                // The received Boolean is stored in hasMeasurements before refreshEvents fires.
                viewModel3.setHasMeasurements(isEditMode);
                viewModel3.getRefreshEvents().onNext(Unit.INSTANCE);
                break;
            // Cases 6 and 8 behave the same: they clear loading and complete saveButtonState.
            // Cases 7 and 9 only clear loading.
            case 6:
                AddProfileViewModel viewModel4 = this.viewModel;
                Timeline it4 = (Timeline) value;
                Intrinsics.checkNotNullParameter(viewModel4, "this$0");
                viewModel4.loadingState.onNext(Boolean.FALSE);
                viewModel4.getSaveButtonState().onComplete();
                break;
            case 7:
                Throwable it5 = (Throwable) value;
                Intrinsics.checkNotNullParameter(this.viewModel, "this$0");
                this.viewModel.loadingState.onNext(Boolean.FALSE);
                break;
            case 8:
                AddProfileViewModel viewModel5 = this.viewModel;
                Timeline it6 = (Timeline) value;
                Intrinsics.checkNotNullParameter(viewModel5, "this$0");
                viewModel5.loadingState.onNext(Boolean.FALSE);
                viewModel5.getSaveButtonState().onComplete();
                break;
            case 9:
                Throwable it7 = (Throwable) value;
                Intrinsics.checkNotNullParameter(this.viewModel, "this$0");
                this.viewModel.loadingState.onNext(Boolean.FALSE);
                break;
            // Clears loading and moves to ADDITIONAL_INFO, both storing the mode and announcing it
            // on profileModeEvents.
            case 10:
                AddProfileViewModel viewModel6 = this.viewModel;
                Timeline it8 = (Timeline) value;
                Intrinsics.checkNotNullParameter(viewModel6, "this$0");
                viewModel6.loadingState.onNext(Boolean.FALSE);
                AddProfileViewModel.ProfileMode profileMode = AddProfileViewModel.ProfileMode.ADDITIONAL_INFO;
                viewModel6.setProfileMode(profileMode);
                viewModel6.getProfileModeEvents().onNext(profileMode);
                break;
            case 11:
                AddProfileViewModel viewModel7 = this.viewModel;
                Throwable it9 = (Throwable) value;
                Intrinsics.checkNotNullParameter(viewModel7, "this$0");
                viewModel7.loadingState.onNext(Boolean.FALSE);
                viewModel7.getErrorEvents().onNext(it9);
                break;
            // Signals creation by completing createdEvents rather than emitting an item.
            case 12:
                AddProfileViewModel viewModel8 = this.viewModel;
                Timeline it10 = (Timeline) value;
                Intrinsics.checkNotNullParameter(viewModel8, "this$0");
                viewModel8.loadingState.onNext(Boolean.FALSE);
                viewModel8.getCreatedEvents().onComplete();
                break;
            // Logs through Logger2.broadcaster and clears loading. Unlike case 11, it emits
            // nothing on errorEvents.
            default:
                Throwable it = (Throwable) value;
                Intrinsics.checkNotNullParameter(this.viewModel, "this$0");
                Logger2.broadcaster.error(it);
                this.viewModel.loadingState.onNext(Boolean.FALSE);
                break;
        }
    }
}
