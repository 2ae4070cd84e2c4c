/*
 * Unassigns the doctor from the profile draft and removes its row from the list.
 */
package app.profile.doctor

import app.timeline.event.Doctor

class RemoveDoctorAction(private val context: DoctorViewHolder,
                         private val doctor: Doctor): (Doctor) -> Unit {
    override fun invoke(it: Doctor) {
        context.viewModel.apply {
            // The model is changed first, so hasChanges() sees the removal.
            model.initialDraft.assignedDoctors.remove(doctor)
            saveButtonState.onNext(hasChanges())
        }
        context.adapter.removeItemAt(context.bindingAdapterPosition)
    }
}
