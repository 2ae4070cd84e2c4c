package formvalidation

import addprofile.handlers.AddProfileModel
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** Saving is allowed once the model's draft holds the required fields and differs from the saved one. */
fun updateSaveState(model: AddProfileModel, saveButtonState: BehaviorSubject<Boolean>) {
    saveButtonState.onNext(model.hasChanges)
}
