package com.peldero.bfc.ui.momentum

import app.header.MomentumAdapter
import app.header.MomentumViewData
import kotlinx.android.synthetic.main.view_momentum.view.*

/**
 * Shows a list of momentum cards that the presenter loaded: the adapter takes the list, the page
 * indicator gets one marker per card, and when a card was just handled (removedIndex) the pager
 * moves to the card now at its place (the last one when the list got shorter). The indicator is
 * redrawn once the pager has laid out the new list.
 */
internal fun MomentumView.showMomentums(viewData: MomentumViewData) {
    val adapter = momentumsRecyclerView.adapter as? MomentumAdapter ?: return
    adapter.items.clear()
    adapter.items.addAll(viewData.list)
    adapter.notifyDataSetChanged()
    pageIndicatorView.setCount(viewData.list.size)
    val removedIndex = viewData.removedIndex
    if (removedIndex != null && viewData.list.isNotEmpty()) {
        momentumsRecyclerView.scrollToPosition(minOf(removedIndex, viewData.list.size - 1))
    }
    momentumsRecyclerView.post { updatePageIndicator() }
}
