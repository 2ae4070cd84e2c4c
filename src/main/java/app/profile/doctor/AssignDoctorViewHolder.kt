/*
 * Binds the assign doctor button row of the add profile list. A click clears focus, then opens a
 * DoctorSelectionSheet built from the view model's doctors; the sheet's callback wraps the chosen
 * entry in a Doctor, adds it to the view model and puts a matching DoctorItem row into the parent
 * adapter. Each bind also subscribes a LoadingStateConsumer for this holder to the model's loading
 * state.
 */
package app.profile.doctor

import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentManager
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItemType
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.kaz.braunthermometer.R
import app.timeline.event.Doctor
import doctor.selection.DoctorSelectionSheet
import observers.LoadingStateConsumer
import app.ui.pickers.setOnSafeClickListener

/**
 * View holder for the assign doctor button of the add profile list
 */

class AssignDoctorViewHolder(
        view : View,
        viewModel : AddProfileViewModel,
        private val fragmentManager: FragmentManager,
        private val parentAdapter: AddProfileAdapter,
) : AddProfileAdapter.AddProfileViewHolder(view, viewModel) {

    init {
        viewModel.resetForm()
    }

    override fun bind(item : AddProfileItem<*>) {
        itemView.findViewById<Button>(R.id.addItem).setText(R.string.assign_doctor)
        itemView.findViewById<Button>(R.id.addItem).setOnSafeClickListener {
            parentAdapter.recyclerView?.findFocus()?.clearFocus()
            // Only doctors with a doctor row are offered. Entries without one are dropped from
            // the sheet's list.
            DoctorSelectionSheet.newInstance(viewModel.doctors().mapNotNull { it.doctor }) {
                // The picked entry is wrapped once, and the same Doctor object goes to both the
                // view model and the new list row.
                val doctor = Doctor(doctor = it)
                viewModel.addDoctor(doctor)
                // The new row goes in just before the add doctor button row, and sortDoctors then
                // reorders the doctor rows, so the final position comes from the sort, not from
                // the insert.
                parentAdapter.insertItemsBefore(AddProfileItemType.ADD_DOCTOR, DoctorItem(doctor))
                parentAdapter.sortDoctors()
            }.show(fragmentManager, "select_doctor")
        }

        viewModel.model.loadingState.subscribe(LoadingStateConsumer(this))
    }
}
