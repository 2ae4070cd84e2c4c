/*
 * Binds the add vaccination button row of the add profile list: bind labels the shared addItem
 * button, and a click clears focus from the parent adapter's recycler view before calling
 * openVaccination with null on the view model.
 */
package app.profile.doctor

import android.view.View
import android.widget.Button
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.kaz.braunthermometer.R
import app.ui.pickers.setOnSafeClickListener

/**
 * View holder for add vaccination button in add profile fragment views
 */

class AddVaccinationViewHolder(
        view : View,
        viewModel: AddProfileViewModel,
        private val parentAdapter: AddProfileAdapter,
) : AddProfileAdapter.AddProfileViewHolder(view, viewModel) {

    init {
        viewModel.load()
    }

    override fun bind(item : AddProfileItem<*>) {
        itemView.findViewById<Button>(R.id.addItem).setText(R.string.add_vaccination)
        itemView.findViewById<Button>(R.id.addItem).setOnSafeClickListener {
            // Both safe calls skip the clear when the adapter has no recycler view or nothing in
            // it holds focus, so the click still reaches openVaccination.
            parentAdapter.recyclerView?.findFocus()?.clearFocus()
            viewModel.openVaccination(null)
        }
    }
}
