/*
 * Renders a mixed list of section headers, family-member profiles and doctors in a RecyclerView.
 * Callers fill items, set currentUserId and the click callbacks. getItemViewType maps each item's
 * type to a view type, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * passes the item to that holder's bind. Profile and doctor rows share one layout, and
 * RecyclerView reuses rows, so each bind explicitly shows or hides the specialization and other
 * optional views. avatarKeys is shared by all member rows and grows as profile pictures return new
 * keys.
 */
package app.familyinfo2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clinical.Doctor
import app.clinical.Timeline
import app.familyinfo.ListItem
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.AppUtils.getViewHolderContext
import com.google.android.material.card.MaterialCardView
import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoItemType
import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoKind
import com.peldero.bfc.ui.view.ProfilePictureTextView
import com.kaz.braunthermometer.R

class FamilyMembersAdapter : RecyclerView.Adapter<FamilyMembersAdapter.FamilyViewHolder>() {
    /**
     * Changing this list does not notify the adapter by itself, so callers must send RecyclerView
     * a change notification after editing it.
     */
    val items = mutableListOf<ListItem<*>>()
    /**
     * Matched against each timeline's uuid to decide which member row gets the localized "me"
     * suffix.
     */
    var currentUserId: String? = null
    var onMemberClick: (Timeline) -> Unit = {}
    var onDoctorClick: (Doctor) -> Unit = {}
    var onAddProfile: () -> Unit = {}
    var onAddDoctor: () -> Unit = {}
    /**
     * Passed to every bindProfile call and extended with any key that call returns, so it
     * accumulates across member binds; the adapter itself never clears it.
     */
    val avatarKeys = mutableListOf<String>()

    /**
     * Headers use their layout id as the view type, and the other two kinds use the companion
     * constants, so these values must stay distinct or two kinds would get the same holder.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position].type) {
            FamilyInfoItemType.Header -> R.layout.recycler_item_family_member_header
            FamilyInfoItemType.Profile -> PROFILE_TYPE
            FamilyInfoItemType.Doctor -> DOCTOR_TYPE
        }

    /**
     * Member and doctor holders inflate the same row layout and differ only in how they bind it;
     * any other view type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyViewHolder =
        when (viewType) {
            R.layout.recycler_item_family_member_header -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_family_member_header, parent, false)
            )
            PROFILE_TYPE -> MemberViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_family_member, parent, false)
            )
            DOCTOR_TYPE -> DoctorViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_family_member, parent, false)
            )
            else -> throw IllegalStateException("View type not handle")
        }

    override fun onBindViewHolder(holder: FamilyViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    abstract class FamilyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: ListItem<*>)
    }

    inner class MemberViewHolder(view: View) : FamilyViewHolder(view) {
        override fun bind(item: ListItem<*>) {
            // Items whose value is not a Timeline return without touching the row.
            val timeline = item.value as? Timeline ?: return
            val specialization: TextView = itemView.findViewById(R.id.itemFamilyMemberDoctorSpec)!!
            // Hidden here because the doctor holder makes this same view visible on the shared
            // layout.
            specialization.setGone()
            val name: TextView = itemView.findViewById(R.id.itemFamilyMemberText)!!
            // For example, first name "Sam" whose uuid equals currentUserId shows "Sam " followed
            // by the localized me string; any other member shows only the first name.
            name.text = if (currentUserId == timeline.uuid) {
                timeline.firstName + " " + getViewHolderContext(this).getString(R.string.me_family_member)
            } else {
                timeline.firstName
            }
            val percentage: MaterialCardView = itemView.findViewById(R.id.itemFamilyMemberShared)!!

            percentage.setGone()

            val me: TextView = itemView.findViewById(R.id.itemFamilyMemberMe)!!
            me.setGone()

            val image: ProfilePictureTextView = itemView.findViewById(R.id.itemFamilyMemberImage)!!
            // The picture view receives the shared key list and may hand back a new key, which is
            // appended so later rows see it.
            val newKey = image.bindProfile(
                timeline.firstName,
                timeline.lastName,
                timeline.profileColor,
                avatarKeys
            )
            newKey?.let { avatarKeys.add(it) }

            // Each bind replaces the row's click handler, so a reused row reports the timeline it
            // currently shows.
            itemView.setOnSafeClickListener { onMemberClick(timeline) }
        }
    }

    inner class DoctorViewHolder(view: View) : FamilyViewHolder(view) {
        override fun bind(item: ListItem<*>) {
            // Items whose value is not a Doctor return without touching the row.
            val doctor = item.value as? Doctor ?: return
            val specialization: TextView = itemView.findViewById(R.id.itemFamilyMemberDoctorSpec)!!
            specialization.setVisible()
            // A null or blank specialization, such as "  ", falls back to the generic doctor
            // string.
            specialization.text = doctor.specialization?.takeIf { it.isNotBlank() }
                ?: itemView.context.getString(R.string.doctor)


            val name: TextView = itemView.findViewById(R.id.itemFamilyMemberText)!!
            name.text = doctor.name

            itemView.findViewById<MaterialCardView>(R.id.itemFamilyMemberShared)!!.setGone()

            itemView.findViewById<TextView>(R.id.itemFamilyMemberMe)!!.setGone()

            val image: ProfilePictureTextView =
                itemView.findViewById(R.id.itemFamilyMemberImage)!!
            // Doctors get a fixed drawable instead of bindProfile, so doctor rows never add to
            // avatarKeys.
            image.setOnlyImageResource(R.drawable.ic_doctor_avatar)

            itemView.setOnSafeClickListener { onDoctorClick(doctor) }
        }
    }

    inner class HeaderViewHolder(view: View) : FamilyViewHolder(view) {
        override fun bind(item: ListItem<*>) {
            // The same header layout serves both sections; only the title, button label and button
            // action change with the kind.
            val kind = item.value as? FamilyInfoKind ?: return
            when (kind) {
                FamilyInfoKind.PROFILE -> {
                    itemView.findViewById<TextView>(R.id.itemFamilyHeaderText)!!.setText(R.string.family_members)
                    itemView.findViewById<Button>(R.id.itemFamilyHeaderAdd)!!.setText(R.string.add_profile)
                    // The click handler is replaced on every bind, so a reused header calls the
                    // action of the section it now shows.
                    itemView.findViewById<Button>(R.id.itemFamilyHeaderAdd)!!.setOnSafeClickListener { onAddProfile() }

                }

                FamilyInfoKind.DOCTOR -> {
                    itemView.findViewById<TextView>(R.id.itemFamilyHeaderText)!!.setText(R.string.medical_team)
                    itemView.findViewById<Button>(R.id.itemFamilyHeaderAdd)!!.setText(R.string.add_doctor)
                    itemView.findViewById<Button>(R.id.itemFamilyHeaderAdd)!!.setOnSafeClickListener { onAddDoctor() }
                }

                else -> {}
            }
        }
    }

    /**
     * View-type ids for profile and doctor rows; headers use their layout resource id instead.
     */
    companion object {
        const val DOCTOR_TYPE = 456
        const val PROFILE_TYPE = 123
    }
}
