/*
 * Drives a RecyclerView form for a profile: a mutable list of typed items holds the display order,
 * getItemViewType maps each item's type to a view type, and onCreateViewHolder builds the matching
 * holder. The list starts with a fixed set of rows; addDoctorsFromProfile splices in optionalItems
 * and places doctor and vaccine rows before their "add" rows, then sorts those runs. Focus is
 * shared state: selectItem or setFocusIndex stores a type and requests a rebind, and the next bind
 * of an item of that type calls reset and clears it. The stored RecyclerView is kept only while
 * attached and is used just for scrolling.
 */
package com.peldero.bfc.ui.profile.addprofile

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsOrigin
import com.peldero.bfc.database.model.Gender
import com.kaz.braunthermometer.R
import comparators.MultiComparator
import app.data.TimeFormatter
import addprofile.handlers.AddProfileConsumer
import addprofile.handlers.ProfileData
import app.profile.doctor.AddVaccinationViewHolder
import app.profile.doctor.AllergiesHolder
import app.profile.doctor.AllergyItem
import app.profile.doctor.AssignDoctorViewHolder
import app.profile.doctor.AvatarHolder
import app.profile.doctor.AvatarItem
import app.profile.doctor.DateOfBirthHolder
import app.profile.doctor.DateOfBirthItem
import app.profile.doctor.DoctorItem
import app.profile.doctor.DoctorViewHolder
import app.profile.doctor.FirstNameViewHolder
import app.profile.doctor.GenderViewHolder
import app.profile.doctor.HeaderItem
import app.profile.doctor.HeaderViewHolder
import app.profile.doctor.HeightViewHolder
import app.profile.doctor.LastNameViewHolder
import app.profile.doctor.ProfileListItem
import app.profile.doctor.ProfileSaveViewHolder
import app.profile.doctor.ProfileTextItem
import app.profile.doctor.VaccinationsHeaderHolder
import app.profile.doctor.VaccineHolder
import app.profile.doctor.VaccineItem
import app.profile.doctor.WeightViewHolder
import app.profile.doctor.ZipCodeViewHolder
import app.time.Timestamp
import vaccine.VaccineData

/**
 * Most holders receive enabled; datePrinterService goes only to DateOfBirthHolder and
 * originForAnalytics only to ProfileSaveViewHolder.
 */
open class AddProfileAdapter(
    val fragmentManager: FragmentManager,
    val viewModel: AddProfileViewModel,
    val enabled: Boolean = true,
    private val datePrinterService: TimeFormatter,
    val originForAnalytics: AnalyticsOrigin
) : RecyclerView.Adapter<AddProfileAdapter.AddProfileViewHolder>() {

    // Type of the item whose holder gets reset on its next bind.
    private var focusedType: AddProfileItemType? = null

    /**
     * Set in onAttachedToRecyclerView and cleared on detach; while it is null, every scroll call
     * here is skipped.
     */
    @JvmField var recyclerView: RecyclerView? = null

    /**
     * List order is display order. addDoctorsFromProfile inserts before the final entry, so
     * whatever is last here stays last.
     */
    open val items: MutableList<AddProfileItem<*>> = arrayListOf(
        AvatarItem(null as Uri?),
        HeaderItem(R.string.personal_information),
        ProfileTextItem(variant = 0),
        DateOfBirthItem(""),
        DateOfBirthItem(Timestamp()),
        ProfileListItem(Gender.MALE),
        ProfileTextItem(variant = 2),
        ProfileTextItem()
    )

    /**
     * Added as one block by addDoctorsFromProfile, and these same instances go into items, not
     * copies.
     */
    @JvmField
    val optionalItems: List<AddProfileItem<*>> = listOf(
        ProfileListItem(2),
        AvatarItem(null as Float?),
        DateOfBirthItem(null as Float?),
        ProfileListItem(2),
        HeaderItem(R.string.medical_team, R.string.build_a_medical_team),
        ProfileListItem(0),
        ProfileListItem(2),
        app.profile.doctor.VaccinationsHeaderItem(),
        app.profile.doctor.AddVaccinationItem(),
        ProfileListItem(2),
        HeaderItem(R.string.allergies),
        AllergyItem()
    )

    /**
     * Each AddProfileConsumer gets this adapter and a number that tells the two streams apart.
     * Errors go to ON_ERROR_MISSING, which passes an OnErrorNotImplementedException to the
     * RxJavaPlugins error handler.
     */
    init {
        viewModel.profileModeEvents
            .subscribe(
                AddProfileConsumer(this, 1),
                io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
                io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
            )

        viewModel.vaccineEvents
            .subscribe(
                AddProfileConsumer(this, 2),
                io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
                io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
            )
    }

    /**
     * Only the first item of type before is the anchor; with no anchor nothing is inserted. Each
     * item is added at the same index, pushing the earlier ones down, so they land in reverse
     * order. Example: anchor at 5 with items A, B gives B at 5, A at 6, anchor at 7. Each insert
     * is notified separately.
     */
    fun insertItemsBefore(before: AddProfileItemType, vararg item: AddProfileItem<*>) {
        val index = items.indexOfFirst { it.type == before }
        if (index >= 0) {
            item.forEach {
                items.add(index, it)
                notifyItemInserted(index)
            }
        }
    }

    /**
     * Scrolls to the position after the item so the row below is also visible, clamped to the last
     * position. Example: 8 items, item at 7, nextIndex 8 ≥ 8, so it scrolls to 7. Then the item is
     * rebound with focus set.
     */
    fun selectItem(item: AddProfileItemType) {
        val index = items.indexOfFirst { it.type == item }
        if (index >= 0) {
            recyclerView?.let {
                val nextIndex = index + 1
                val itemCount = itemCount
                it.scrollToPosition(if (nextIndex >= itemCount) itemCount - 1 else nextIndex)
            }
            focusedType = item
            notifyItemChanged(index)
        }
    }

    /**
     * Focuses the item at index (its holder is reset on the next bind); an index outside the list
     * clears the focus.
     */
    fun setFocusIndex(index: Int) {
        focusedType = items.getOrNull(index)?.type
        if (focusedType != null) notifyItemChanged(index)
    }

    /** Selects the item after the one that holder shows. */
    fun focusNextItem(holder: AddProfileViewHolder) {
        val nextIndex = holder.bindingAdapterPosition + 1
        if (items.getOrNull(nextIndex) != null) {
            recyclerView?.scrollToPosition(minOf(nextIndex + 1, itemCount - 1))
            setFocusIndex(nextIndex)
        }
    }

    /**
     * Does nothing when shouldShowOptionalItems is false. Optional items must be added first
     * because they can supply the ADD_DOCTOR and ADD_VACCINATION anchors. The addAll is not
     * notified by itself; the final notifyDataSetChanged refreshes the whole list after the
     * inserts and sorts.
     */
    fun addDoctorsFromProfile(profile: ProfileData, shouldShowOptionalItems: Boolean) {
        if (shouldShowOptionalItems) {
            // Optional items go right before the last item.
            items.addAll(items.size - 1, optionalItems)
            // Doctors land in reverse of assignedDoctors order; sortDoctors below puts them in
            // comparator order.
            insertItemsBefore(AddProfileItemType.ADD_DOCTOR, *profile.assignedDoctors.map { DoctorItem(it) }.toTypedArray())
            // The profile's vaccinations go before the ADD_VACCINATION item, in the order sortVaccinations gives them.
            insertItemsBefore(AddProfileItemType.ADD_VACCINATION, *profile.vaccines.map { VaccineItem(it) }.toTypedArray())
            sortDoctors()
            sortVaccinations()
            notifyDataSetChanged()
        }
    }

    /**
     * viewType is what RecyclerView sees; each must be unique, and 10 is unused. Every value has a
     * branch in onCreateViewHolder, so a new value without one makes it throw.
     */
    enum class AddProfileItemType(val viewType: Int) {
        FIRST_NAME(0),
        LAST_NAME(1),
        DATE_OF_BIRTH(2),
        GENDER(3),
        ZIP_CODE(4),
        HEADER(5),
        WEIGHT(6),
        HEIGHT(7),
        SAVE(8),
        AVATAR(9),
        SEPARATOR(11),
        ADD_DOCTOR(12),
        DOCTOR(13),
        ALLERGIES(14),
        VACCINATION(15),
        ADD_VACCINATION(16),
        VACCINATION_HEADER(17)
    }

    /**
     * type picks the holder and is the key for all lookups here; value is the payload the holder
     * binds.
     */
    abstract class AddProfileItem<T>(val value: T, val type: AddProfileItemType)

    /**
     * bind runs on every bind; reset runs only right after bind, when the item's type matched the
     * stored focus.
     */
    abstract class AddProfileViewHolder(
        val rootView: View,
        open val viewModel: AddProfileViewModel,
        val enabled: Boolean = true,
        val originForAnalytics: AnalyticsOrigin = AnalyticsOrigin.FAMILY_TAB
    ) : RecyclerView.ViewHolder(rootView) {
        abstract fun bind(item: AddProfileItem<*>)

        open fun reset() {}
    }

    /**
     * Several types share one layout (the text field serves first name, last name, zip code and
     * gender) but get different holders. HEADER and SEPARATOR both use HeaderViewHolder, told
     * apart by 0 or 1 and a different layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddProfileViewHolder {
        val viewHolder: AddProfileViewHolder
        val inflater = LayoutInflater.from(parent.context)

        when (viewType) {
            AddProfileItemType.FIRST_NAME.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_text_field, parent, false)
                viewHolder = FirstNameViewHolder(view, viewModel, enabled)
            }
            AddProfileItemType.LAST_NAME.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_text_field, parent, false)
                viewHolder = LastNameViewHolder(view, viewModel, enabled)
            }
            AddProfileItemType.ZIP_CODE.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_text_field, parent, false)
                viewHolder = ZipCodeViewHolder(view, viewModel, enabled)
            }
            AddProfileItemType.DATE_OF_BIRTH.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_date, parent, false)
                viewHolder = DateOfBirthHolder(view, viewModel, datePrinterService, fragmentManager)
            }
            AddProfileItemType.GENDER.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_text_field, parent, false)
                viewHolder = GenderViewHolder(view, viewModel, fragmentManager, enabled)
            }
            AddProfileItemType.HEADER.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_header, parent, false)
                viewHolder = HeaderViewHolder(view, viewModel, 0)
            }
            AddProfileItemType.SAVE.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_save, parent, false)
                viewHolder = ProfileSaveViewHolder(view, viewModel, enabled, false, originForAnalytics, 0)
            }
            AddProfileItemType.WEIGHT.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_height_weight, parent, false)
                viewHolder = WeightViewHolder(view, viewModel, this)
            }
            AddProfileItemType.HEIGHT.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_height_weight, parent, false)
                viewHolder = HeightViewHolder(view, viewModel, this)
            }
            AddProfileItemType.AVATAR.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_avatar, parent, false)
                viewHolder = AvatarHolder(view, viewModel, enabled)
            }
            AddProfileItemType.SEPARATOR.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_separator, parent, false)
                viewHolder = HeaderViewHolder(view, viewModel, 1)
            }
            AddProfileItemType.ADD_DOCTOR.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_add_item, parent, false)
                viewHolder = AssignDoctorViewHolder(view, viewModel, fragmentManager, this)
            }
            AddProfileItemType.DOCTOR.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_doctor, parent, false)
                viewHolder = DoctorViewHolder(view, viewModel, this, fragmentManager, enabled)
            }
            AddProfileItemType.ALLERGIES.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_text_field_multiline, parent, false)
                viewHolder = AllergiesHolder(view, viewModel, enabled)
            }
            AddProfileItemType.ADD_VACCINATION.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_add_item, parent, false)
                viewHolder = AddVaccinationViewHolder(view, viewModel, this)
            }
            AddProfileItemType.VACCINATION_HEADER.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_header, parent, false)
                viewHolder = VaccinationsHeaderHolder(view, viewModel)
            }
            AddProfileItemType.VACCINATION.viewType -> {
                val view = inflater.inflate(R.layout.recycler_item_add_profile_vaccination, parent, false)
                viewHolder = VaccineHolder(view, viewModel, this, enabled)
            }
            else -> {
                throw IllegalStateException("Unknown view type")
            }
        }
        return viewHolder
    }

    /**
     * An index outside the list makes removeAt throw. After removal the same index shows the
     * following item, which is where the list scrolls.
     */
    fun removeItemAt(index: Int) {
        items.removeAt(index)
        notifyItemRangeRemoved(index, 1)
        recyclerView?.scrollToPosition(index)
    }

    /**
     * Treats everything from the first to the last DOCTOR as DoctorItems, so doctors must be
     * contiguous or the cast throws. The sorted list is a copy taken before any writes, so
     * rewriting items through the index does not disturb it. Each slot gets a new DoctorItem.
     */
    fun sortDoctors() {
        val firstIndex = items.indexOfFirst { it.type == AddProfileItemType.DOCTOR }
        val lastIndex = items.indexOfLast { it.type == AddProfileItemType.DOCTOR }
        if (firstIndex >= 0 && lastIndex >= 0) {
            val doctors = items.subList(firstIndex, lastIndex + 1)
                .map { (it as DoctorItem).value }
                .sortedWith(MultiComparator.BY_MODE_6)
            doctors.forEachIndexed { index, doctor ->
                items[index + firstIndex] = DoctorItem(doctor)
            }
            notifyItemRangeChanged(firstIndex, doctors.size)
        }
    }

    /**
     * Same contiguity rule as sortDoctors, for VACCINATION items. Each new VaccineItem keeps the
     * old one's expanded flag, so open rows stay open after sorting.
     */
    fun sortVaccinations() {
        val firstIndex = items.indexOfFirst { it.type == AddProfileItemType.VACCINATION }
        val lastIndex = items.indexOfLast { it.type == AddProfileItemType.VACCINATION }
        if (firstIndex >= 0 && lastIndex >= 0) {
            val vaccines = items.subList(firstIndex, lastIndex + 1)
                .map { it as VaccineItem }
                .sortedWith(VaccinationComparator<AddProfileItem<*>>())
            vaccines.forEachIndexed { index, value ->
                items[index + firstIndex] = VaccineItem(value.value, value.expanded)
            }
            notifyItemRangeChanged(firstIndex, vaccines.size)
        }
    }

    /**
     * The list is left unchanged; only the first WEIGHT item, if any, is rebound so its holder can
     * redraw.
     */
    fun removeWeightItem() {
        val weightItemIndex = items.indexOfFirst { it.type == AddProfileItemType.WEIGHT }
        if (weightItemIndex >= 0) {
            notifyItemChanged(weightItemIndex)
        }
    }

    /**
     * Like removeWeightItem: no item is removed, only the first VACCINATION_HEADER is rebound.
     */
    fun removeVaccinationHeader() {
        val headerIndex = items.indexOfFirst { it.type == AddProfileItemType.VACCINATION_HEADER }
        if (headerIndex >= 0) {
            notifyItemChanged(headerIndex)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The holder type follows the item's type, so replacing an item with one of another type
     * changes the holder used at that position.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.viewType

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * bind comes first so reset acts on freshly bound state. The focus matches by type, so the
     * first item of that type to be bound is reset, and clearing focusedType limits it to one
     * bind.
     */
    override fun onBindViewHolder(holder: AddProfileViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)

        if (focusedType == item.type) {
            holder.reset()
            focusedType = null
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    // Orders vaccination items by their date, nulls first.
    class VaccinationComparator<T> : Comparator<AddProfileItem<*>> {
        /**
         * Casts both values to VaccineData, so only vaccination items may be passed. Sorts
         * ascending by date millis: 1000 against 2000 gives a negative result, so the earlier date
         * comes first.
         */
        override fun compare(p0: AddProfileItem<*>, p1: AddProfileItem<*>): Int {
            return compareValues((p0.value as VaccineData).date.millis, (p1.value as VaccineData).date.millis)
        }
    }
}
