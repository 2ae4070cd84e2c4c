/*
 * Shows a fixed list of MoreTabItem rows in a RecyclerView and picks each row's layout from its
 * type. getItemViewType returns the layout resource id itself, so onCreateViewHolder can inflate
 * it directly. Because of this, holders are reused only between rows that share a layout.
 * onBindViewHolder then fills in the views that layout contains, and only plain text rows get the
 * click callback.
 */
package app.moretab

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import com.peldero.bfc.ui.tabbar.moretab.MoreTabType
import com.kaz.braunthermometer.R

class MoreTabAdapter(val items: List<MoreTabItem>, val onItemClick: (MoreTabItem) -> Unit) :
    RecyclerView.Adapter<MoreTabAdapter.MoreTabViewHolder>() {

    override fun getItemCount() = items.size

    /**
     * Header, AppVersion and DataSelling each get their own layout. Every other type falls back to
     * the single-text layout, which is the layout the else branch in onBindViewHolder expects.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position].type) {
            MoreTabType.Header -> R.layout.recycler_item_add_profile_header
            MoreTabType.AppVersion -> R.layout.recycler_item_more_tab_two_texts
            MoreTabType.DataSelling -> R.layout.recycler_item_more_tab_data_selling
            else -> R.layout.recycler_item_more_tab_text
        }

    override fun onBindViewHolder(holder: MoreTabViewHolder, position: Int) {
        val item = items[position]
        when (item.type) {
            // The header row reuses the add-profile header layout, hides its subtitle and shows
            // the label as the title.
            MoreTabType.Header -> {
                holder.rootView.findViewById<TextView>(R.id.subtitle).setGone()
                holder.rootView.findViewById<TextView>(R.id.title).setText(item.labelRes)
            }

            MoreTabType.AppVersion -> {
                holder.rootView.findViewById<TextView>(R.id.label).setText(item.labelRes)
                holder.rootView.findViewById<TextView>(R.id.description).text = "1.2.9 (71860)"
            }

            // DataSelling rows are disabled and get no listener, so onItemClick never fires for
            // them.
            MoreTabType.DataSelling -> {
                holder.rootView.isEnabled = false
            }

            else -> {
                holder.rootView.findViewById<TextView>(R.id.itemName).setText(item.labelRes)
                // This is set on every bind, so a recycled holder drops the previous row's
                // listener. Header and AppVersion rows get no listener at all.
                holder.rootView.setOnSafeClickListener { onItemClick(item) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreTabViewHolder {
        // viewType is the layout id from getItemViewType, so it is inflated as is.
        return MoreTabViewHolder(parent.inflate(viewType))
    }

    inner class MoreTabViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)
}
