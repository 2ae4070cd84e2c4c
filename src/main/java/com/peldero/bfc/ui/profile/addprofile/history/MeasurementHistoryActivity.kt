/*
 * Shows the height and weight measurement pairs of one timeline as a list, lets the user delete
 * rows, and hands the deletions back to the caller. onCreate reads the timeline uuid and any
 * earlier deleted uuids from the intent and passes them to viewModel.getTimelines. Each emission
 * of viewModel.timelinesSubject is appended to HistoryAdapter. A confirmed delete records the pair
 * in viewModel.timelines and drops the row. Back and close both set a RESULT_OK result holding
 * viewModel.getTimelineNames() under DELETED_ITEM_UUIDS before finishing.
 */
package com.peldero.bfc.ui.profile.addprofile.history

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.kaz.braunthermometer.R
import app.extensions.inflate
import java.text.DecimalFormat
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_measurement_history.*
import kotlinx.android.synthetic.main.recycler_item_add_profile_measurement_history.view.*
import app.fever2.LengthUnit
import app.fever2.WeightUnit
import app.support.AppUtils.formatNumber
import app.prefs.UnitSystem
import app.data.UuidPair
import app.time.Timestamp
import units.heightToLength
import units.weightToMass
import app.timeline.viewmodel.TimelineListViewModel
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener

class MeasurementHistoryActivity : BaseActivity<TimelineListViewModel>() {

    /**
     * Overwritten in onCreate from the IS_EDIT extra, which also defaults to true. The adapter
     * reads it on every bind to hide delete buttons.
     */
    private var isEdit = true

    @Inject
    override lateinit var viewModel: TimelineListViewModel

    override fun getAnchorView(): View = findViewById(R.id.toolbar)

    /**
     * The result is set before super.onBackPressed finishes the activity, because a result set
     * after finishing would not reach the caller.
     */
    override fun onBackPressed() {
        Intent()
            .apply { putExtra(DELETED_ITEM_UUIDS, viewModel.getTimelineNames().toTypedArray()) }
            .let { setResult(RESULT_OK, it) }
            .also { super.onBackPressed() }
    }

    /**
     * CheckResult is suppressed because the value returned by subscribe below is not kept.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_measurement_history)

        // A missing uuid finishes the activity. A missing deleted-uuid array becomes an empty
        // list, so getTimelines always gets a list.
        intent.getStringExtra(TIMELINE_UUID_PARAM)?.also {
            viewModel.getTimelines(
                it, intent.getStringArrayExtra(DELETED_ITEM_UUIDS)?.toList().orEmpty()
            )
        } ?: finish()

        isEdit = intent.getBooleanExtra(IS_EDIT, true)

        val adapter = HistoryAdapter()
        recyclerView.adapter = adapter

        closeButton.setOnSafeClickListener {
            Intent()
                .apply { putExtra(DELETED_ITEM_UUIDS, viewModel.getTimelineNames().toTypedArray()) }
                .let { setResult(RESULT_OK, it) }
                .also { finish() }
        }

        // Each emission is appended rather than replacing the rows, so repeated emissions add
        // rows.
        viewModel.timelinesSubject.subscribe(adapter::addAll)

        // In read-only mode the weight view gets an end margin of appMargin_small, rounded from
        // the float pixel dimension to an int.
        if (!isEdit) {
            val margin = resources.getDimension(R.dimen.appMargin_small).roundToInt()
            // Only views with margin layout params get the end margin; others end up with no params
            weight.layoutParams = (weight.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // marginEnd follows layout direction, while setMargins sets the right margin and
                // keeps the other three as they were.
                marginEnd = margin
                setMargins(leftMargin, topMargin, margin, bottomMargin)
            }
        }
    }

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    inner class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

        /**
         * Rows in display order. addAll appends and redraws every row with notifyDataSetChanged.
         */
        private val items = mutableListOf<UuidPair>()

        fun addAll(list: List<UuidPair>) {
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            with(items[position]) item@{
                with(holder.itemView) {
                    // Recycled rows keep their old text, so all three fields are cleared before
                    // binding. A missing height or weight then shows as empty.
                    measurementDate.text = ""
                    measurementHeight.text = ""
                    measurementWeight.text = ""
                    // The date is taken from the height entry and falls back to the weight entry.
                    // With neither, the date text is left empty.
                    val createdAt = first?.userCreatedTimestamp ?: second?.userCreatedTimestamp
                    createdAt?.let {
                        measurementDate.text = viewModel.datePrinterService.printShortDate(
                            Timestamp(it)
                        )
                    }
                    // In metric, a value stored in another unit is converted and printed with at
                    // most two decimals. For example, 170.456 prints as "170.46cm". A value
                    // already in centimeters or kilograms goes through formatNumber instead.
                    when (viewModel.settings) {
                        UnitSystem.METRIC -> {
                            first?.let { heightToLength(it) }?.let {
                                if (it.unit != LengthUnit.Centimeters) {
                                    measurementHeight.text = String.format(
                                        "%scm",
                                        DecimalFormat("#.##").format(it.convertTo(LengthUnit.Centimeters))
                                    )
                                } else {
                                    measurementHeight.text = String.format(
                                        "%scm", it.convertTo(LengthUnit.Centimeters).formatNumber()
                                    )
                                }
                            }
                            second?.let { weightToMass(it) }?.let {
                                if (it.unit != WeightUnit.Kilograms) {
                                    measurementWeight.text = String.format(
                                        "%skg",
                                        DecimalFormat("#.##").format(it.convertTo(WeightUnit.Kilograms))
                                    )
                                } else {
                                    measurementWeight.text = String.format(
                                        "%skg", it.convertTo(WeightUnit.Kilograms).formatNumber()
                                    )
                                }
                            }
                        }
                        // Both imperial systems print whole-number pairs. For example, a height
                        // pair of (5, 11) prints as "5ft 11in" and a weight pair of (150, 4)
                        // prints as "150lbs 4oz".
                        UnitSystem.IMPERIAL, UnitSystem.IMPERIAL_US -> {
                            first?.let { heightToLength(it) }?.let {
                                it.toFeetAndInches().let {
                                    measurementHeight.text = String.format("%dft %din", it.first, it.second)
                                }
                            }
                            second?.let { weightToMass(it) }?.let {
                                it.toPoundsAndOunces().let {
                                    measurementWeight.text = String.format("%dlbs %doz", it.first, it.second)
                                }
                            }
                        }
                    }
                    // On confirmation the pair is added to viewModel.timelines before the row is
                    // removed. The removal uses holder.adapterPosition at click time, not the
                    // bound position, because earlier removals shift later rows up.
                    deleteButton.setOnSafeClickListener {
                        showRedButtonDialogRes(titleRes = R.string.delete_item_alert_title,
                            messageRes = R.string.confirm_delete_item, onConfirm = {
                                viewModel.timelines.add(this@item)
                                items.removeAt(holder.adapterPosition)
                                notifyItemRemoved(holder.adapterPosition)
                            })
                    }
                    // In read-only mode every row hides its delete button, so the click listener
                    // set above cannot be reached.
                    if (!this@MeasurementHistoryActivity.isEdit) {
                        deleteButton.setGone()
                    }
                }
            }
        }

        /**
         * ViewHolder keeps no view references. Binding finds the row's views through synthetic
         * properties on itemView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
            parent.inflate(R.layout.recycler_item_add_profile_measurement_history)
        )

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {
        /**
         * These are intent keys shared with callers. TIMELINE_UUID_PARAM and IS_EDIT are read on
         * start, and DELETED_ITEM_UUIDS is both read on start and written into the result.
         */
        const val TIMELINE_UUID_PARAM = "TIMELINE_UUID_PARAM"
        const val DELETED_ITEM_UUIDS = "DELETED_ITEM_UUIDS"
        const val IS_EDIT = "IS_EDIT"
    }
}
