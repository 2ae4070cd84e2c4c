/*
 * Left margins in dp for timeline item spacings; None and Full are both zero.
 */
package com.peldero.bfc.ui.timeline.recycler

enum class ItemSpacing(val leftMarginDp: Int) {
    None(0),
    Full(0),
    ShortCollapsedSicknessEvent(20),
    ShortBetweenCurrentEventItems(60),
    ShortBetweenItemsOfExpandedSicknessEvent(90),
}
