/*
 * Declares what sticky-header code needs from a timeline adapter: item and view-type lookup, which
 * positions are section headers or expandable, header ids and positions, and building and binding
 * header holders.
 */
package app.timeline3

import androidx.recyclerview.widget.RecyclerView
import app.timeline.event.TimelineEvent

interface StickyHeaderAdapter {

    fun getItemCount(): Int
    fun getHeaderId(position: Int, lowerBound: Int): Long
    fun getItem(position: Int): TimelineEvent<*>
    fun isItemExpandable(position: Int): Boolean
    fun createHeaderViewHolder(parent: RecyclerView, position: Int): TimelineStaticViewHolder
    fun bindHeaderViewHolder(holder: TimelineStaticViewHolder, position: Int, id: Long)
    fun findHeaderPosition(position: Int): Int
    fun isSectionHeader(position: Int): Boolean
    fun getItemViewType(position: Int): Int
}
