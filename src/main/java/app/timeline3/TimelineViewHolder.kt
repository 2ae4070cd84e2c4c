/*
 * Base view holder for timeline rows. bindItem sets the indent, the chevron and the reassign
 * icon's tint from the event. bindClickListeners routes header and button taps to the
 * TimelineListener. The chevron image follows the event's isSynced flag, and expandChevron and
 * collapseChevron both draw it and write the flag back. As a PairingListener it collects the
 * disposables handed in through onResult into a composite, which resetDisposables disposes and
 * replaces.
 */
package app.timeline3

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.TimeFormatter
import app.measurements.ClickListener
import app.timeline.event.TimelineEvent
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisibleOrGone
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import pairing.callbacks.PairingListener

/**
 * canReassign false clears the reassign tint and ignores taps on that button. hasChevron false
 * hides the chevron.
 */
abstract class TimelineViewHolder(
    val view: View,
    @JvmField
    val listener: TimelineListener,
    val datePrinter: TimeFormatter,
    val canReassign: Boolean = true,
    @JvmField
    val hasChevron: Boolean = true) : RecyclerView.ViewHolder(view), PairingListener {

    /**
     * A var so that resetDisposables can swap in a new composite. A disposed composite would
     * dispose anything added to it later.
     */
    var disposables = CompositeDisposable()

    open fun expandChevron(item: TimelineEvent<*>) {
        view.findViewById<ImageView>(R.id.timelineItemChevron)?.setImageResource(R.drawable.chevron_up)
        // Marks the event isSynced so that a later rebind shows it expanded again.
        item.isSynced = true
    }

    open fun bindClickListeners(item: TimelineEvent<*>) {
        // These lookups are not null-safe, unlike the chevron ones. The layout is expected to
        // contain the header and all three buttons.
        view.findViewById<RelativeLayout>(R.id.timelineItemHeader).setOnClickListener(ClickListener(this, item))

        val editButton = view.findViewById<ImageView>(R.id.timelineItemEditButton)
        editButton.setOnSafeClickListener {
            listener.onEditItem(item)
        }
        val reassignButton = view.findViewById<ImageView>(R.id.timelineItemReassignButton)
        reassignButton.setOnSafeClickListener {
            // canReassign is checked at tap time, so the button still accepts taps but does
            // nothing when it is false.
            if (canReassign) {
                listener.onReassignItem(item)
            }
        }

        val deleteButton = view.findViewById<ImageView>(R.id.timelineItemDeleteButton)
        deleteButton.setOnSafeClickListener {
            listener.onDeleteItem(item)
        }
    }

    override fun onResult(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun bindItem(item: TimelineEvent<*>) {
        // The indent is visible only for deleted events.
        view.findViewById<View>(R.id.indent)?.setVisibleOrGone(item.isDeleted)
        view.findViewById<ImageView>(R.id.timelineItemChevron)?.setVisibleOrGone(hasChevron)

        if (canReassign) {
            view.findViewById<ImageView>(R.id.timelineItemReassignButton)?.setColorFilter(
                ContextCompat.getColor(view.context, android.R.color.black), PorterDuff.Mode.MULTIPLY)
        } else {
            view.findViewById<ImageView>(R.id.timelineItemReassignButton)?.colorFilter = null
        }

        // A synced event without a chevron keeps its current image. An unsynced one is always
        // collapsed, even when the chevron is hidden.
        when (item.isSynced) {
            true -> { if(hasChevron) expandChevron(item) }
            false -> { collapseChevron(item) }
        }
    }

    open fun collapseChevron(item: TimelineEvent<*>) {
        view.findViewById<ImageView>(R.id.timelineItemChevron)?.setImageResource(R.drawable.chevron_down)
        item.isSynced = false
    }

    /**
     * Disposes everything collected so far and starts a fresh composite, so later onResult calls
     * still take effect.
     */
    fun resetDisposables() {
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
