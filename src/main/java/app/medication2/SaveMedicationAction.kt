/*
 * Click handler that saves the medication form: a null or empty medicationKey adds a new entry to
 * the timeline, any other key updates the loaded medicationRequest. Both paths match
 * MedicationViewModel.save, checking canSave first and pushing false to saveEnabledLiveData when
 * it fails; results go to MedicationLoadListener kinds 2 and 3 for an add, 4 and 5 for an update.
 */
package app.medication2

import android.view.View
import app.util.DisposableBinder
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity

class SaveMedicationAction(
  private val activity: AddMedicationActivity,
  private val medicationKey: String?
): (View) -> Unit {
  override fun invoke(v: View) {
    if (medicationKey.isNullOrEmpty()) {
      val viewModel = activity.viewModel
      if (viewModel.canSave()) {
        // Throws if timelineUuid was never set.
        DisposableBinder.bind(
          viewModel.timelineRepository.addMedication(
            viewModel.timelineUuid!!,
            viewModel.medication
          ).subscribe(
            MedicationLoadListener(viewModel, 2),
            MedicationLoadListener(viewModel, 3)
          ),
          viewModel
        )
      } else {
        viewModel.saveEnabledLiveData.onNext(false)
      }
    } else {
      val viewModel = activity.viewModel
      if (viewModel.canSave()) {
        val request = viewModel.medicationRequest
        // With no loaded request the click does nothing, even though canSave passed.
        if (request != null) {
          val medication = viewModel.medication
          // the stored entry keeps its other fields, only the edited values change
          val updated = request.copy(
            userCreatedTimestamp = medication.timestamp,
            medicineKey = medication.key,
            value = medication.name,
            dose = medication.dose,
            unitKey = medication.unit?.key,
            unitValue = medication.unit?.value
          )
          DisposableBinder.bind(
            viewModel.timelineRepository.updateMedication(updated).subscribe(
              MedicationLoadListener(viewModel, 4),
              MedicationLoadListener(viewModel, 5)
            ),
            viewModel
          )
        }
      } else {
        viewModel.saveEnabledLiveData.onNext(false)
      }
    }
  }
}
