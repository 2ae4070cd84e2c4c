/*
 * Binds one vaccination row, showing its vaccine names, short date and note, with a chevron that
 * expands or collapses it. The expansion state lives on the VaccineItem, so toggling flips it and
 * asks the adapter to rebind this position. Expanded rows show the note, and they show the edit
 * and delete buttons only when the holder is enabled. Edit hands the data, stamped with its
 * position, to the view model, and delete asks for confirmation before DeleteVaccineAction runs.
 */
package app.profile.doctor

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.AppUtils
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.kaz.braunthermometer.R

class VaccineHolder(
    view: View,
    viewModel: AddProfileViewModel,
    val listener: AddProfileAdapter,
    enabled: Boolean
) : AddProfileAdapter.AddProfileViewHolder(
    view,
    viewModel,
    enabled
) {

    override fun bind(item: AddProfileAdapter.AddProfileItem<*>) {
        (item as? VaccineItem)?.run {
            // Only the name (second) of each pair, after its key, is shown. The defaults join them
            // with ", ", so [("a", "A"), ("b", "B")] gives "A, B".
            itemView.findViewById<TextView>(R.id.vaccines).text = value.vaccines.joinToString(transform = ToNoteTextMapper)
            itemView.findViewById<TextView>(R.id.vaccineDate).text =
                viewModel.run { datePrinterService.printShortDate(value.date) }
            // Every branch sets all four views, so a recycled view keeps nothing from an earlier
            // row.
            if (expanded) {
                itemView.findViewById<ImageView>(R.id.vaccineChevron).setImageResource(R.drawable.ic_chevron_up)
                if (!enabled) {
                    itemView.findViewById<TextView>(R.id.vaccineNote).setVisible()
                    itemView.findViewById<ImageView>(R.id.vaccineDeleteButton).setGone()
                    itemView.findViewById<ImageButton>(R.id.vaccineEditButton).setGone()
                } else {
                    itemView.findViewById<TextView>(R.id.vaccineNote).setVisible()
                    itemView.findViewById<ImageView>(R.id.vaccineDeleteButton).setVisible()
                    itemView.findViewById<ImageButton>(R.id.vaccineEditButton).setVisible()
                }

            } else {
                itemView.findViewById<ImageView>(R.id.vaccineChevron).setImageResource(R.drawable.ic_chevron_down)
                itemView.findViewById<TextView>(R.id.vaccineNote).setGone()
                itemView.findViewById<ImageView>(R.id.vaccineDeleteButton).setGone()
                itemView.findViewById<ImageButton>(R.id.vaccineEditButton).setGone()
            }
            itemView.findViewById<TextView>(R.id.vaccineNote).text = value.note

            itemView.findViewById<ImageButton>(R.id.vaccineEditButton).setOnSafeClickListener {
                // The position is stored on the data before it is handed over, and it is taken at
                // click time rather than at bind time.
                value.position = adapterPosition
                viewModel.openVaccination(value)
            }

            itemView.findViewById<ImageView>(R.id.vaccineDeleteButton).setOnSafeClickListener {
                // The row is not removed here; DeleteVaccineAction runs only when the user
                // confirms.
                AppUtils.getViewHolderContext(this@VaccineHolder).showRedButtonDialogRes(
                        R.string.confirm_delete_item,
                        onConfirm = DeleteVaccineAction(
                                this@VaccineHolder,
                                this
                        ))
            }

            itemView.findViewById<ImageView>(R.id.vaccineChevron).setOnSafeClickListener {
                // The flag is kept on the item, not the holder, so it survives recycling;
                // notifyItemChanged then rebinds this row in its new state.
                expanded = !expanded
                listener.notifyItemChanged(adapterPosition)
            }
        }
    }

    /**
     * Stateless, so one shared instance serves every bind.
     */
    private object ToNoteTextMapper :
        Function1<Pair<String, String>, CharSequence> {

        override fun invoke(vaccine: Pair<String, String>): CharSequence {
            return vaccine.second
        }
    }
}
