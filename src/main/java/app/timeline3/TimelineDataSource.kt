/*
 * Gives the separator decoration read access, by adapter position, to item types, hidden state,
 * item count and sickness-item expansion.
 */
package app.timeline3

import com.peldero.bfc.database.model.TimelineItemType

interface TimelineDataSource {

    fun getItemType(position: Int): TimelineItemType
    fun isHidden(position: Int): Boolean
    fun getItemCount(): Int
    fun isSicknessItemExpanded(position: Int): Boolean
    fun isSicknessItemCollapsed(position: Int): Boolean
}
