/*
 * Adapts a list of timeline events to a RecyclerView and to sticky section headers. setItems
 * replaces the whole list and carries each kept item's isSynced flag over by uuid. highlightItem
 * sets that flag, or waits for the next setItems when the uuid is not listed yet. The same flag
 * decides a sickness event's role: set, it counts as a section header (as does a flagged upcoming
 * event); clear, it is expandable, like the past-events separator. Each item's TimelineItemType
 * ordinal is its view type, which picks the layout and holder for rows and headers alike.
 */
package app.timeline3

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peldero.bfc.database.model.TimelineItemType
import com.kaz.braunthermometer.R
import app.data.FileStore
import app.data.TimeFormatter
import app.event.EventActions
import app.fever2.TemperatureUnit
import app.header.TimelineView
import app.medication.MedicationRepository
import app.symptom2.SymptomSettings
import app.timeline.event.SicknessEvent
import app.timeline.event.TimelineEvent
import app.timeline2.DateHeaderViewHolder
import app.timeline2.DateViewHolder
import app.timeline2.DummyItemViewHolder
import app.timeline2.EmptyItemViewHolder
import app.timeline2.FeverItemViewHolder
import app.timeline2.MedicalVisitViewHolder
import app.timeline2.PlaceholderViewHolder
import app.timeline2.QuestionTimelineViewHolder
import app.timeline2.SicknessEventViewHolder
import app.timeline2.SymptomViewHolder
import app.timeline2.TimelineItemViewHolder
import app.timeline2.UpcomingEventsViewHolder

class TimelineListAdapter(
        context: Context,
        private val callbacks: TimelineListener,
        private val eventActions: EventActions,
        private val dateFormatter: TimeFormatter,
        private val symptomSettings: SymptomSettings,
        private val medicationSettings: FileStore,
        private val medicationFormatter: MedicationRepository,
        private val columnCount: Int,
        private val temperatureUnit: TemperatureUnit,
        private val headerFormatter: TimelineView
) : RecyclerView.Adapter<TimelineViewHolder>(), StickyHeaderAdapter, TimelineDataSource {

    /**
     * Items in display order; every position argument below indexes this list directly, so a
     * position past its end throws wherever the size is not checked first.
     */
    @JvmField val items = mutableListOf<TimelineEvent<*>>()
    private val inflater = LayoutInflater.from(context)
    /**
     * The uuid of one item to highlight once it appears; a later highlightItem call for another
     * absent uuid replaces it.
     */
    private var pendingHighlightDate: String? = null
    /**
     * Lists of ordinals, compared with an item type's ordinal by isSectionHeader and
     * isItemExpandable.
     */
    private val currentSeparatorTypes = listOf(TimelineItemType.CurrentEventDateSeparator.ordinal)
    private val pastSeparatorTypes = listOf(TimelineItemType.PastEventsSeparator.ordinal)

    /**
     * For each new item, the first old item with an equal uuid hands over its isSynced flag, so a
     * highlighted or collapsed row stays that way across reloads; new items without a match keep
     * the flag they came with.
     */
    fun setItems(newItems: List<TimelineEvent<*>>) {
        // carry over the flag of items that are already in the list
        newItems.forEach { newItem ->
            items.firstOrNull { oldItem -> newItem.uuid == oldItem.uuid }?.let { oldItem ->
                newItem.isSynced = oldItem.isSynced
            }
        }
        // The old list must stay intact during the carry-over above, so it is cleared only now.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()

        // highlight an item that was requested before it was in the list
        pendingHighlightDate?.let {
            // Cleared before the call because highlightItem stores the uuid again if it is still
            // missing from the new list, keeping it pending for the next setItems.
            pendingHighlightDate = null
            highlightItem(it)
        }
    }

    /**
     * Matches the argument against item uuids; on a match only that row is rebound, e.g. with
     * uuids [a, b, c], highlightItem("b") sets b's flag and rebinds position 1.
     */
    fun highlightItem(date: String) {
        items.firstOrNull { date == it.uuid }?.also {
            val index = items.indexOf(it)
            it.isSynced = true
            notifyItemChanged(index)
        } ?: run {
            // item to highlight not in list yet, keep it to highlight when it shows up
            pendingHighlightDate = date
        }
    }

    override fun getItemCount() = items.size

    /**
     * Walks up from position to lowerBound, both inclusive, and returns the rowId of the nearest
     * small date separator or section header. E.g. with a date separator of rowId 100 at 0 and
     * notes at 1 and 2, getHeaderId(2, 0) is 100. With none in range, or lowerBound above
     * position, the current time is returned, which differs between calls.
     */
    override fun getHeaderId(position: Int, lowerBound: Int): Long {
        for (i in position downTo lowerBound) {
            if (items[i].type == TimelineItemType.SmallDateSeparator || isSectionHeader(i)) {
                items[i].let { return it.rowId }
            }            
        }
        return System.currentTimeMillis()
    }

    /**
     * Positions at or past the end are never headers; the current-events separator always is, and
     * a sickness or upcoming event only while its isSynced flag is set.
     */
    override fun isSectionHeader(position: Int): Boolean {
        if (position >= items.size) return false

        return items[position].let {
            if (currentSeparatorTypes.contains(it.type.ordinal)) {
                return true
            }
            val isCollapsedEvent = listOf(TimelineItemType.SicknessEvent, TimelineItemType.UpcomingEvents).contains(it.type) && it.isSynced
            isCollapsedEvent
        }
    }

    override fun getItemType(position: Int): TimelineItemType {
        return items[position].type
    }

    /**
     * Reads the item's isDeleted flag as the expanded state; null counts as not expanded.
     */
    override fun isSicknessItemExpanded(position: Int): Boolean {
        return items[position].isDeleted == true
    }

    /**
     * Only items of class SicknessEvent can report collapsed, again through the isSynced flag; any
     * other item gives false.
     */
    override fun isSicknessItemCollapsed(position: Int) = (items[position] as? SicknessEvent)?.isSynced ?: false

    override fun getItem(position: Int) = items[position]

    /**
     * Counterpart of isSectionHeader: a sickness event whose isSynced flag is clear is expandable,
     * as the past-events separator always is; positions past the end give false.
     */
    override fun isItemExpandable(position: Int): Boolean {
        if (position >= items.size) return false

        return items[position].let {
            if (pastSeparatorTypes.contains(it.type.ordinal)) {
                return true
            }

            if (it.type == TimelineItemType.SicknessEvent && it.isSynced == false) {
                return true
            }

            return false
        }
    }

    override fun isHidden(position: Int): Boolean {
        return items[position].isInFuture
    }

    /**
     * Builds the header through onCreateViewHolder with the item's own view type; the cast throws
     * ClassCastException when that type's holder is not a TimelineStaticViewHolder.
     */
    override fun createHeaderViewHolder(parent: RecyclerView, position: Int): TimelineStaticViewHolder {
        return onCreateViewHolder(parent, getItemViewType(position)) as TimelineStaticViewHolder
    }

    override fun bindHeaderViewHolder(holder: TimelineStaticViewHolder, position: Int, id: Long) {
        holder.bindItem(items[position])
        holder.bindStableId(id)
    }

    /**
     * viewType is an item type ordinal from getItemViewType. Item holders get columnCount > 1 as a
     * flag, so every count of 2 or more takes the same path; any ordinal not listed falls to the
     * dummy layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TimelineViewHolder =
        when {
            viewType == TimelineItemType.CurrentEventDateSeparator.ordinal ->
                DateHeaderViewHolder(
                    inflater.inflate(
                        R.layout.view_timeline_current_event_separator,
                        viewGroup,
                        false
                    ), callbacks, eventActions, dateFormatter
                )

            viewType == TimelineItemType.SmallDateSeparator.ordinal ->
                DateViewHolder(
                    inflater.inflate(
                        R.layout.view_timeline_small_date_separator,
                        viewGroup,
                        false
                    ), callbacks, dateFormatter
                )


            // TimelineItemViewHolder serves three types here with different arguments: the header
            // formatter for this one, the medication formatter for medications, and neither for
            // notes.
            viewType == TimelineItemType.MomentumHeaderItem.ordinal ->
                TimelineItemViewHolder(
                        inflater.inflate(R.layout.view_timeline_momentum_header_item, viewGroup, false),
                        callbacks,
                        dateFormatter,
                        headerFormatter
                )

            // Shares DummyItemViewHolder with the fallback branch, passing 0 where the fallback
            // passes 1.
            viewType == TimelineItemType.PastEventsSeparator.ordinal ->
                DummyItemViewHolder(
                    inflater.inflate(
                        R.layout.view_timeline_past_event_separator,
                        viewGroup,
                        false
                    ), callbacks, dateFormatter, 0
                )

         viewType == TimelineItemType.SicknessEvent.ordinal ->
         SicknessEventViewHolder(
             inflater.inflate(R.layout.view_timeline_sickness_event_item, viewGroup, false),
             callbacks,
             dateFormatter
        )
         viewType == TimelineItemType.EndOfTimeline.ordinal ->
         PlaceholderViewHolder(
             inflater.inflate(R.layout.view_timeline_end_of_timeline, viewGroup, false),
             callbacks,
             dateFormatter
        )

            viewType == TimelineItemType.EmptyCurrentEvent.ordinal ->
                EmptyItemViewHolder(
                        inflater.inflate(R.layout.view_timeline_empty_current_event, viewGroup, false),
                        callbacks,
                        dateFormatter
                )

            viewType == TimelineItemType.Symptom.ordinal ->
                SymptomViewHolder(
                        inflater.inflate(R.layout.view_timeline_symptom_item, viewGroup, false),
                        callbacks,
                        dateFormatter,
                        symptomSettings,
                        medicationSettings,
                        columnCount > 1,
                        true
                )
            viewType == TimelineItemType.Temperature.ordinal ->
                FeverItemViewHolder(
                        inflater.inflate(R.layout.view_timeline_temperature_item, viewGroup, false),
                        callbacks, dateFormatter, columnCount > 1, true, temperatureUnit
                )

            viewType == TimelineItemType.Medications.ordinal ->
                TimelineItemViewHolder(
                        inflater.inflate(R.layout.view_timeline_medication_item, viewGroup, false),
                        callbacks,
                        dateFormatter,
                        medicationFormatter,
                        columnCount > 1,
                        true
                )

            viewType == TimelineItemType.Note.ordinal ->
                TimelineItemViewHolder(
                        inflater.inflate(R.layout.view_timeline_notes_item, viewGroup, false),
                        callbacks,
                        dateFormatter,
                        columnCount > 1, true
                )

            viewType == TimelineItemType.QuestionList.ordinal ->
                QuestionTimelineViewHolder(
                        inflater.inflate(R.layout.view_timeline_question_list, viewGroup, false),
                        callbacks,
                        dateFormatter,
                        columnCount > 1, true
                )

            viewType == TimelineItemType.DoctorVisitLogs.ordinal ->
                MedicalVisitViewHolder(
                        inflater.inflate(R.layout.view_timeline_medical_visit_item, viewGroup, false),
                        callbacks,
                        dateFormatter,
                        columnCount > 1, true
                )

            viewType == TimelineItemType.UpcomingEvents.ordinal ->
                UpcomingEventsViewHolder(
                    inflater.inflate(R.layout.view_timeline_upcoming_event_item, viewGroup, false),
                    callbacks,
                    dateFormatter
                )

            else -> DummyItemViewHolder(
                inflater.inflate(R.layout.recycler_item_timeline_dummy_item, viewGroup, false),
                callbacks, dateFormatter, 1
            )

        }

    // position of the section header above the given item, or -1 if there is none
    override fun findHeaderPosition(position:Int):Int {
        // A section header at an index is checked before the expandable test, so it wins there.
        // E.g. with [current-events separator, note, note], position 2 gives 0; with
        // [current-events separator, past-events separator, note] it gives -1, as the expandable
        // separator at 1 is met first.
        for (i in position downTo 0) {
            if (isSectionHeader(i)) {
                return i
            }
            if (isItemExpandable(i)) {
                return -1
            }
        }
        return -1
    }


    override fun getItemViewType(position: Int): Int  = items[position].type.ordinal


    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    /**
     * Lets the holder reset its disposables before RecyclerView reuses it for another item.
     */
    override fun onViewRecycled(holder: TimelineViewHolder) {
        holder.resetDisposables()
    }
}
