/*
 * Runs when the delete dialog is confirmed. It removes the vaccine's row at the holder's adapter
 * position as read at that moment, drops the data from the view model and recomputes the save
 * state. Once no vaccines remain, it also removes the header.
 */
package app.profile.doctor

import formvalidation.updateSaveState

class DeleteVaccineAction(
    val owner: VaccineHolder,
    val vaccine: VaccineItem
) : Function0<Unit> {

    override fun invoke() {
        removeVaccine()
    }

    private fun removeVaccine() {

        owner.listener.removeItemAt(owner.adapterPosition)

        owner.viewModel.run {
            getVaccines().remove(vaccine.value)
            updateSaveState(model, saveButtonState)
        }

        if (owner.viewModel.getVaccines().isEmpty()) {
            owner.listener.removeVaccinationHeader()
        }
    }
}
