/*
 * Shows a doctor's related profiles as rows. Each bound row gets an avatar from the profile's
 * timeline names and color, plus the first name and a primary tag shown only for the primary
 * profile. Its options button reports the row's Doctor to listener through OptionsClickAction.
 * enabled picks one of two backgrounds for every row, and usedColors passes through to the avatar.
 */
package app.doctor

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.timeline.event.Doctor
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisibleOrGone
import app.util.AppUtils
import com.peldero.bfc.ui.view.ProfilePictureTextView
import com.kaz.braunthermometer.R

/**
 * items is only read by index and size, so changes made to that list need a notify call before
 * rows reflect them.
 */
class TimelineAdapter(
    private val items: List<Doctor>,
    val listener: TimelineListener,
    private val enabled: Boolean,
    private val usedColors: List<String>
) : RecyclerView.Adapter<TimelineAdapter.ItemViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(parent.inflate(R.layout.recycler_item_add_doctor_timeline))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        // A null timeline passes null for every profile field.
        holder.view.findViewById<ProfilePictureTextView>(R.id.avatarImage).bindProfile(
            item.timeline?.firstName,
            item.timeline?.lastName,
            item.timeline?.profileColor,
            usedColors
        )
        // Shows only the first name. A null timeline sets the text to null, which leaves the label
        // empty.
        holder.view.findViewById<TextView>(R.id.nameLabel).text = item.timeline?.firstName
        val primaryTag = holder.view.findViewById<TextView>(R.id.primaryTag)
        // The primary tag's visibility follows item.isPrimary.
        primaryTag.setVisibleOrGone(item.isPrimary)

        val options = holder.view.findViewById<ImageView>(R.id.optionsButton)
        // Wired whether or not enabled is set. A new action on each bind keeps the click tied to
        // the item now in this holder.
        options.setOnSafeClickListener(action = OptionsClickAction(this, item))
        // enabled is fixed for the whole adapter, so every row gets the same background.
        if (enabled) {
            holder.view.background = ContextCompat.getDrawable(
                AppUtils.getViewHolderContext(holder),
                R.drawable.rounded_background_10_accent0d
            )
        } else {
            holder.view.background = ContextCompat.getDrawable(
                AppUtils.getViewHolderContext(holder),
                R.drawable.form_field_background_disabled
            )
        }
    }

    inner class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
