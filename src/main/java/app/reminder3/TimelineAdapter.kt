/*
 * Shows timelines in a RecyclerView as avatar-and-name rows and tracks the selected ones by uuid,
 * in single-select or multi-select mode. A row tap toggles the row and tells the
 * ReassignSelectionListener. If the context is a FragmentActivity holding an
 * AssignProfilesFragment under the expected tag, that fragment is told as well. Avatar colors
 * handed out while binding are added to the shared usedColors list.
 */
package app.reminder3

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.zalteto.AssignProfilesFragment
import app.clinical.Timeline
import app.extensions.inflate
import app.ui.pickers.setOnSafeClickListener
import com.peldero.bfc.ui.view.ProfilePictureTextView
import com.kaz.braunthermometer.R

class TimelineAdapter(
    val timelines: List<Timeline>,
    private val selectionListener: ReassignSelectionListener,
    private val multiSelect: Boolean,
    private val usedColors: MutableList<String>,
    private val context: Context
) : RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>() {
    /**
     * Selection is kept by uuid rather than on the views, because RecyclerView rebinds recycled
     * row views to other timelines.
     */
    private val selectedViews = HashMap<String, View>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineAdapter.TimelineViewHolder {
        return TimelineViewHolder(parent.inflate(R.layout.view_reassign_timeline_item))
    }

    override fun onBindViewHolder(holder: TimelineAdapter.TimelineViewHolder, position: Int) {
        val timeline: Timeline = timelines[position]
        // bindProfile receives the colors already in use and returns a color when it takes a new
        // one, or null; that color is added to the list so later rows see it as used.
        val newColor: String? = holder.view.findViewById<ProfilePictureTextView>(R.id.timelineAvatar).bindProfile(
            timeline.firstName,
            timeline.lastName,
            timeline.profileColor,
            usedColors,
            holder.avatarFontSize
        )
        if (newColor != null) {
            usedColors.add(newColor)
        }
        holder.view.findViewById<TextView>(R.id.timelineName).text = timeline.firstName

        // Each bind restores the row's state from the map, so a recycled row shows its own
        // timeline's selection. The map entry is then pointed at this row's view, which
        // toggleSelection later changes.
        holder.view.isSelected = selectedViews.containsKey(timeline.uuid)
        if (holder.view.isSelected) {
            selectedViews[timeline.uuid] = holder.view
        }

        holder.view.findViewById<LinearLayout>(R.id.reassignTimelineItem).setOnSafeClickListener {
            holder.toggleSelection(timeline)
            selectionListener.onTimelineSelected(timeline)

            // Notify AssignProfilesFragment of selection; the tag is the simple name of its companion object's class
            val fragment: Fragment? = (context as? androidx.fragment.app.FragmentActivity)
                ?.supportFragmentManager
                ?.findFragmentByTag(AssignProfilesFragment.Companion.javaClass.simpleName)

            // The is-check is also false when no fragment has that tag.
            if (fragment is AssignProfilesFragment) {
                fragment.onTimelineSelected(timeline)
            }
        }
    }

    override fun getItemCount(): Int {
        return timelines.size
    }

    inner class TimelineViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val adapter: TimelineAdapter get() = this@TimelineAdapter
        val avatarFontSize: Float

        /**
         * Read once per holder; getDimension returns the size in pixels.
         */
        init {
            avatarFontSize = view.getContext().getResources()
                .getDimension(R.dimen.profilePictureFontSize_Home)
        }

        /**
         * In single-select mode, every other selected view is cleared and this one is selected,
         * even if it already was. For example, if A is selected and B is tapped, the map becomes
         * {B}, and tapping B again keeps it selected. In multi-select mode, the row flips and the
         * map follows.
         */
        fun toggleSelection(timeline: Timeline) {
            if (!multiSelect) {
                for (selectedView in selectedViews.values) {
                    selectedView.isSelected = false
                }
                view.isSelected = true
                selectedViews.clear()
                selectedViews[timeline.uuid] = view
            } else {
                view.isSelected = !view.isSelected
                if (view.isSelected) {
                    selectedViews[timeline.uuid] = view
                } else {
                    selectedViews.remove(timeline.uuid)
                }
            }
        }
    }
}
