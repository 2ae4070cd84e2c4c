/*
 * One holder class serves three row kinds, chosen by which constructor is called: 0 medication, 1
 * momentum header, 2 notes. Each kind has its own lateinit dependency. bindItem and the chevron
 * overrides branch on kind, so every kind reads only the field its own constructor set. Medication
 * and notes rows add their expandable section to the base chevron behaviour; the header row does
 * not.
 */
package app.timeline2

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.clinical.Medication
import app.clinical.Note
import app.data.TimeFormatter
import app.header.TimelineView
import app.links.LinkFormatter
import app.links.LinkSpanMode
import app.medication.MedicationRepository
import spans.UnderlineSpanFixer
import app.time.Timestamp
import app.timeline.event.NotesItem
import app.timeline.event.TimelineEvent
import app.timeline3.TimelineListener
import app.timeline3.TimelineViewHolder
import app.ui.pickers.setGone
import app.ui.pickers.setVisible
import com.peldero.bfc.ui.momentum.MomentumView
import com.kaz.braunthermometer.R

class TimelineItemViewHolder :
  TimelineViewHolder {

  /**
   * Builds the momentum header kind, using the base default chevron and expand flags.
   */
  constructor(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
    timelineItemExpander: TimelineView
  ) :
      super(view, listener, datePrinterService) {
    this.kind = 1
    this.timelineItemExpander = timelineItemExpander
  }

  /**
   * Builds the medication kind, which needs the repository for unit names.
   */
  constructor(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
    medicationCmsService: MedicationRepository,
    hasChevron: Boolean,
    isExpandable: Boolean
  ) : super(view, listener, datePrinterService, hasChevron, isExpandable) {
    this.kind = 0
    this.medicationCmsService = medicationCmsService
  }

  /**
   * Builds the notes kind, with a link formatter that adds spans at span level and applies the
   * underline fixer.
   */
  constructor(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
    hasChevron: Boolean,
    isExpandable: Boolean
  ) : super(view, listener, datePrinterService, hasChevron, isExpandable) {
    this.kind = 2
    this.linkFormatter = LinkFormatter(
      LinkSpanMode.SPAN_LEVEL,
      listOf(UnderlineSpanFixer())
    )
  }

  // 0: medication, 1: momentum header, 2: notes
  private val kind: Int
  /**
   * Each lateinit field is assigned only by the constructor of its own kind. Reading it from
   * another kind throws UninitializedPropertyAccessException.
   */
  private lateinit var timelineItemExpander: TimelineView
  private lateinit var medicationCmsService: MedicationRepository
  private lateinit var linkFormatter: LinkFormatter

  override fun expandChevron(item: TimelineEvent<*>) {
    when (kind) {
      2 -> {
        super.expandChevron(item)
        view.findViewById<LinearLayout>(R.id.timelineNotesExpandable).setVisible()
        // Lifts the one-line limit that collapseChevron sets, so the whole note shows.
        view.findViewById<TextView>(R.id.timelineItemNotesContent).maxLines = Int.MAX_VALUE
      }
      0 -> {
        super.expandChevron(item)
        view.findViewById<LinearLayout>(R.id.timelineMedicationExpandable).setVisible()
      }
      else -> super.expandChevron(item)
    }
  }

  fun bindNotes(item: NotesItem) {
    val note = item.item as Note
    // Null content becomes an empty string. Otherwise the text is linkified, with isUnderline
    // false and isTrack true.
    view.findViewById<TextView>(R.id.timelineItemNotesContent).text = note.content?.run {
      linkFormatter.linkify(this, view.context, isUnderline = false, isTrack = true)
    } ?: ""
    view.findViewById<TextView>(R.id.timelineItemTime).text = datePrinter.formatShortTime(Timestamp(item.rowId))
  }

  override fun bindItem(item: TimelineEvent<*>) {
    when (kind) {
      1 -> {
        // The header kind skips super.bindItem and the click listeners. It only hands the timeline
        // uuid and the expander to the MomentumView.
        view.findViewById<MomentumView>(R.id.timelineMomentumHeaderView).setTimelineUuid(item.timelineUuid)
        view.findViewById<MomentumView>(R.id.timelineMomentumHeaderView).setTimelineItemExpander(timelineItemExpander)
      }
      0 -> {
        super.bindItem(item)
        // A non-medication event stops after the base bind.
        if (item !is app.timeline.event.Medication) return

        val medicationItem = item.item as Medication
        val displayName = item.displayName

        // A null or blank display name falls back to the medication's own value.
        view.findViewById<TextView>(R.id.timelineItemMedicationName).text =
          if (displayName.isNullOrBlank()) medicationItem.value else displayName

        // A null unit key is looked up as an empty string.
        val unitNameFromRepo = medicationCmsService.unitName(medicationItem.unitKey ?: "")

        // Blank parts are dropped before joining. For example, dose "5" with repository unit ""
        // and unitValue "mg" gives "5 mg". A null dose with unit "mg" gives "mg".
        val dose = listOf(
          medicationItem.dose,
          unitNameFromRepo.ifEmpty { medicationItem.unitValue }
        ).filter { !it.isNullOrBlank() }
          .joinToString(" ")

        view.findViewById<TextView>(R.id.timelineItemMedicationDose).text = dose
        view.findViewById<TextView>(R.id.timelineItemTime).text = datePrinter.formatShortTime(Timestamp(item.rowId))

        bindClickListeners(item)
      }
      else -> {
        super.bindItem(item)
        // A non-notes event stops after the base bind.
        if (item !is NotesItem) return

        bindNotes(item)
        bindClickListeners(item)
      }
    }
  }

  override fun collapseChevron(item: TimelineEvent<*>) {
    when (kind) {
      2 -> {
        super.collapseChevron(item)
        view.findViewById<LinearLayout>(R.id.timelineNotesExpandable).setGone()
        // Collapsed notes show a single line; expandChevron removes the limit.
        view.findViewById<TextView>(R.id.timelineItemNotesContent).maxLines = 1
      }
      0 -> {
        super.collapseChevron(item)
        view.findViewById<LinearLayout>(R.id.timelineMedicationExpandable).setGone()
      }
      else -> super.collapseChevron(item)
    }
  }

}
