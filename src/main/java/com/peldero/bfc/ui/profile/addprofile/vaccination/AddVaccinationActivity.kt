/*
 * Lets the user pick vaccines from a list grouped by category, set a date and a note, and sends
 * the edited vaccination record back to the caller. Tapping a row in VaccineAdapter takes it out
 * of the list and shows it as a removable chip. Removing a chip puts the item back into the list
 * in sorted order. Each change is written into viewModel.initialData and then hasChanges() is
 * pushed into isLoading, whose value enables or disables the save button.
 */
package com.peldero.bfc.ui.profile.addprofile.vaccination

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import org.joda.time.DateTime as b_2
import io.reactivex.rxjava3.internal.functions.Functions
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.extensions.inflate
import kotlinx.android.synthetic.main.activity_add_vaccination.*
import kotlinx.android.synthetic.main.recycler_item_add_vaccines.view.*
import kotlinx.android.synthetic.main.recycler_item_category_add_vaccine.view.*
import kotlinx.android.synthetic.main.view_chip_vaccine_item.view.*
import app.device3.TimestampUtils
import vaccine.VaccineData
import vaccine.VaccineItem
import vaccine.VaccineItemComparator
import vaccine.VaccineViewModel
import app.ui.pickers.DateTimePickerHelper
import app.ui.pickers.setOnSafeClickListener
import java.util.Locale
import javax.inject.Inject

class AddVaccinationActivity : BaseActivity<VaccineViewModel>() {

    @Inject
    override lateinit var viewModel: VaccineViewModel
    /**
     * Earliest date the date picker allows, in epoch milliseconds; onCreate sets it from the
     * intent extra.
     */
    private var birthDate = 0L

    override fun getAnchorView(): View =
        toolbar

    companion object {
        const val VACCINE_PARAM = "VACCINE_PARAM"
        const val BIRT_DATE_PARAM = "BIRT_DATE_PARAM"
    }

    /**
     * The adapter calls this before it removes the tapped row itself, so this block only records
     * the (key, translation) pair, refreshes the save-button state and adds a chip.
     */
    private val adapter = VaccineAdapter { item ->
        viewModel.run {
            val newVaccination = Pair(item.key, item.translation)
            initialData.vaccines.add(newVaccination)
            isLoading.onNext(hasChanges())
        }
        addVaccineChip(item)
    }

    /**
     * Each chip's remove button undoes one selection: the item goes back into the adapter, its
     * equal pair is removed from initialData.vaccines, the save state is recomputed and this chip
     * view is detached from addVaccinationGroup.
     */
    private fun addVaccineChip(vaccineItem: VaccineItem) {
        val chipHolder = addVaccinationGroup
        val chipView = View.inflate(this, R.layout.view_chip_vaccine_item, null)
        val removeChipImageView = chipView.chipVaccineItemRemove
        removeChipImageView.setOnSafeClickListener {
            adapter.addItem(vaccineItem)
            viewModel.run {
                val newVaccination = Pair(vaccineItem.key, vaccineItem.translation)
                initialData.vaccines.remove(newVaccination)
                isLoading.onNext(hasChanges())
            }
            addVaccinationGroup.removeView(chipView)
        }
        val chipText = chipView.chipVaccineItemName
        chipText.text = vaccineItem.translation
        chipHolder.addView(chipView)
    }

    private fun updateSubtitle(date: b_2) {
        val subtitle = addVaccinationToolbarSubtitle
        // The text comes from the view model's datePrinterService, so the subtitle uses the same
        // short-date format as the rest of the view model.
        subtitle.text = viewModel.datePrinterService.formatShortDate(date)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_vaccination)

        // RecyclerView
        addVaccinationRecyclerView.adapter = adapter

        // Set up toolbar subtitle
        updateSubtitle(b_2())

        // With no extra the screen is in add mode and keeps the view model's current initialData;
        // with one it switches to edit mode and fills in the date, note and button texts.
        val vaccineData = intent.getParcelableExtra<VaccineData>(VACCINE_PARAM)
        vaccineData?.also {
            viewModel.vaccineToEdit = it
            // Copying into a new mutable list means chip edits change this copy's list and not the
            // list held in vaccineToEdit.
            viewModel.initialData = it.copy(vaccines = it.vaccines.toMutableList())
            updateSubtitle(it.date)
            val textInput = addVaccinationNote
            textInput.editText?.setText(it.note)
            addVaccinationSave.setText(R.string.save_changes)
            addVaccinationToolbarTitle.setText(R.string.edit_vaccinations)
        }

        // When the caller sends no birth date, the start of 1900 is used as the picker's lower
        // limit.
        birthDate = intent.getLongExtra(BIRT_DATE_PARAM, TimestampUtils.yearStartMillis(1900))

        // Subscriptions use the default error handler and completion action
        viewModel.vaccines.subscribe({ adapter.addItems(it) }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)

        // Passes the keys of the vaccines already chosen; the vaccines subscription above is set
        // up first, so the adapter is already listening when this request is made.
        viewModel.buscarVacunas(viewModel.initialData.vaccines.map { it.first })

        // True enables saving; every edit path pushes hasChanges() here.
        viewModel.isLoading.subscribe({ addVaccinationSave.isEnabled = it }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)

        viewModel.selectedVaccines.subscribe({ addVaccineChip(it) }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)

        // finish() without setResult, so the caller gets RESULT_CANCELED and none of the edits.
        addVaccinationBackToolbarButton.setOnSafeClickListener { finish() }

        // Returns the edited initialData together with the unchanged birth date under the same
        // keys used for input.
        addVaccinationSave.setOnSafeClickListener {
            Intent().also { intent ->
                intent.putExtra(VACCINE_PARAM, viewModel.initialData)
                intent.putExtra(BIRT_DATE_PARAM, this.birthDate)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }

        addVaccinationToolbarSetDate.setOnSafeClickListener {
            // The picker starts at the record's current date and only allows past dates no earlier
            // than birthDate.
            val vaccineDate = viewModel.initialData.date.toCalendar(Locale.getDefault())
            DateTimePickerHelper(
                context = this,
                currentDate = vaccineDate,
                pastOnly = true,
                minDateLimit = birthDate,
                defaultMinDate = birthDate,
                onResult = { calendar ->
                    val newDate = b_2(calendar)
                    viewModel.run {
                        initialData.date = newDate
                        isLoading.onNext(hasChanges())
                    }
                    updateSubtitle(newDate)
                }
            ).showDatePicker()
        }

        // Each text change overwrites the note and re-evaluates whether saving is allowed.
        addVaccinationNote.onTextChangedListener = {
            viewModel.run {
                initialData.note = it
                isLoading.onNext(hasChanges())
            }
        }
    }

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    /**
     * Holds category header rows and vaccine rows in one list; only vaccine rows can be tapped.
     */
    class VaccineAdapter(
        val onItemClick: (VaccineItem) -> Unit
    ) : RecyclerView.Adapter<VaccineAdapter.VaccineViewHolder>() {

        private val items = mutableListOf<VaccineItem>()

        /**
         * Appends without clearing, so items delivered twice would appear twice.
         */
        fun addItems(vaccineItems: List<VaccineItem>) {
            items.addAll(vaccineItems)
            notifyDataSetChanged()
        }

        fun addItem(item: VaccineItem) {
            items.add(item)
            // Keeps the list in catalog order, so the returned item lands back under its category.
            // For example, with rows at 0 and 2, adding the one at 1 gives index 1.
            items.sortWith(VaccineItemComparator<VaccineItem>())
            val index = items.indexOfFirst { it.key == item.key }
            if (index >= 0) {
                notifyItemInserted(index)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The layout id itself is used as the view type, and onCreateViewHolder inflates that same
         * layout, so header and vaccine holders are never recycled into each other.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position].isCategory) {
                true -> R.layout.recycler_item_category_add_vaccine
                else -> R.layout.recycler_item_add_vaccines
            }
        }

        override fun onBindViewHolder(holder: VaccineViewHolder, position: Int) {
            if (items[position].isCategory)
                holder.itemView.addVaccineItemCategory.text = items[position].translation
            else {
                val item = items[position]
                holder.itemView.addVaccineItemId.text = item.translation
                holder.itemView.setOnSafeClickListener {
                    // The position is read when the click happens, not at bind time, so earlier
                    // removals don't shift which row is removed; a negative value means the holder
                    // is no longer tied to a row, and the click is ignored.
                    if (holder.adapterPosition >= 0) {
                        onItemClick(item)
                        items.removeAt(holder.adapterPosition)
                        notifyItemRemoved(holder.adapterPosition)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VaccineViewHolder {
            return if (viewType == R.layout.recycler_item_category_add_vaccine)
                VaccineViewHolder(parent.inflate(R.layout.recycler_item_category_add_vaccine))
            else VaccineViewHolder(parent.inflate(R.layout.recycler_item_add_vaccines))
        }

        class VaccineViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)
    }
}
