package app.timeline3

import androidx.recyclerview.widget.RecyclerView
import app.timeline.event.TimelineEvent

/**
 * Adapter contract addressed by position. Ids and binding also take an offset, as an Int in
 * getItemId and a Long in onBindViewHolder.
 */
interface TimelineAdapter {

    fun getItemCount(): Int
    fun getItemId(position: Int, offset: Int): Long
    fun getItem(position: Int): TimelineEvent<*>
    fun isItemExpandable(position: Int): Boolean
    fun onCreateViewHolder(parent: RecyclerView, viewType: Int): TimelineStaticViewHolder
    fun onBindViewHolder(holder: TimelineStaticViewHolder, position: Int, offset: Long)
    fun isSectionHeader(position: Int): Boolean
    fun getItemViewType(position: Int): Int
}
