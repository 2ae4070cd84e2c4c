/*
 * Binds a header row. Only variant 0 with a HeaderItem is handled: the title is read from the
 * item's value, and the subtitle is shown only when one is given. Any other variant or item type
 * leaves the view as it was.
 */
package app.profile.doctor

import android.view.View
import android.widget.TextView
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileViewHolder
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.kaz.braunthermometer.R
import app.ui.pickers.setGone
import app.ui.pickers.setVisible
import app.util.AppUtils.getViewHolderContext

/**
 * ViewHolder for a header with a title and an optional subtitle
 */
internal class HeaderViewHolder(view: View, viewModel: AddProfileViewModel, val variant: Int) : AddProfileViewHolder(view, viewModel, false) {
    override fun bind(item: AddProfileItem<*>) {
        when (variant) {
            0 -> {
                if (item !is HeaderItem) return
                itemView.findViewById<TextView>(R.id.title).text =
                    getViewHolderContext(this).getString(item.value)

                // The subtitle is shown or hidden on every bind, so a recycled row never keeps an
                // earlier item's subtitle.
                item.subtitle?.let {
                    itemView.findViewById<TextView>(R.id.subtitle).setVisible()
                    itemView.findViewById<TextView>(R.id.subtitle).text =
                        getViewHolderContext(this).getString(it)
                } ?: itemView.findViewById<TextView>(R.id.subtitle).setGone()
            }
        }
    }
}
