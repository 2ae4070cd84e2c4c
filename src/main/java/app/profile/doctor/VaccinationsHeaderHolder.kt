/*
 * Binds the vaccinations header, which shows a fixed title and a subtitle. The subtitle reads the
 * no-vaccination text while the view model holds no vaccines and is hidden otherwise.
 */
package app.profile.doctor

import android.view.View
import android.widget.TextView
import app.ui.pickers.setGone
import app.ui.pickers.setVisible
import app.util.AppUtils
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.kaz.braunthermometer.R

class VaccinationsHeaderHolder(
    view: View,
    viewModel: AddProfileViewModel
) : AddProfileAdapter.AddProfileViewHolder(
    view,
    viewModel
) {

    override fun bind(item: AddProfileAdapter.AddProfileItem<*>) {
        itemView.findViewById<TextView>(R.id.title).text =
            AppUtils.getViewHolderContext(this).getString(R.string.vaccinations)
        itemView.findViewById<TextView>(R.id.subtitle).setVisible()
        viewModel.run {
            // Visibility and text are set on both branches, so a recycled view never keeps the
            // state of its previous bind.
            if (getVaccines().isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.subtitle).setGone()
            } else {
                itemView.findViewById<TextView>(R.id.subtitle).setVisible()
                itemView.findViewById<TextView>(R.id.subtitle).text =
                    AppUtils.getViewHolderContext(this@VaccinationsHeaderHolder).getString(R.string.no_vaccination)
            }
        }
    }
}
