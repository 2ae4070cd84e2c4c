/*
 * Flips the doctor's primary flag in both the adapter rows and the draft's doctor list, and keeps
 * at most one doctor primary.
 */
package app.profile.doctor

import app.timeline.event.Doctor
import formvalidation.updateSaveState
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItemType

class TogglePrimaryDoctorAction(private val doctor: Doctor, private val context: DoctorViewHolder): (Doctor) -> Unit {
    override fun invoke(it: Doctor) {
        val doc = doctor.copy(isPrimary = !doctor.isPrimary)
        if (doc.isPrimary) {
            // A snapshot is iterated so that items can be replaced by index during the loop.
            context.adapter.items.toList().forEachIndexed { i, item ->
                (item as? DoctorItem)?.value?.also {
                    if (item.type == AddProfileItemType.DOCTOR) {
                        context.adapter.items[i] = DoctorItem(it.copy(isPrimary = false))
                        context.adapter.notifyItemChanged(i)
                    }
                }
            }
        }

        context.adapter.apply {
            // The replacement is made before sortDoctors runs, so the sort sees the new flag.
            items[context.bindingAdapterPosition] = DoctorItem(doc)
            notifyItemChanged(context.bindingAdapterPosition)
            sortDoctors()
        }
        context.viewModel.apply {
            val doctors = model.initialDraft.assignedDoctors
            // The index is looked up by equality with the original doctor. For example, with [A
            // primary, B], toggling B gives index 1. The loop then clears both flags, and B is set
            // primary again at that index.
            val index = doctors.indexOf(doctor)
            if (doc.isPrimary) {
                doctors.toList().forEachIndexed { i, doc ->
                    doctors[i] = doc.copy(isPrimary = false)
                }
            }
            if (index >= 0) doctors[index] = doc
            updateSaveState(model, saveButtonState)
        }
    }
}
