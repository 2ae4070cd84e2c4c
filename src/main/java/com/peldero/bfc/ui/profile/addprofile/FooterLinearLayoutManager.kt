/*
 * Changes the placement of only the last adapter position by overriding layoutDecorated: when that
 * row ends above the bottom padding, it is moved down by the gap. lastItemCount keeps the item
 * count from the previous pass, so with enabled true the shift applies only on passes where the
 * count changed.
 */
package com.peldero.bfc.ui.profile.addprofile

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical layout manager that moves the last item down to the bottom edge
 * when the content is shorter than the view.
 */
class FooterLinearLayoutManager
@JvmOverloads constructor(
    context: Context,
    private val enabled: Boolean = true
) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

    private var lastItemCount: Int? = null

    override fun layoutDecorated(child: View, left: Int, top: Int, right: Int, bottom: Int) {
        val viewLayoutPosition = (child.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition

        val itemCount = itemCount
        val lastItem = itemCount - 1

        val isLastItem = viewLayoutPosition >= lastItem

        if (!isLastItem) {
            super.layoutDecorated(child, left, top, right, bottom)
            return
        }

        // Null on the first pass, so the first layout counts as adding.
        val isAdding = lastItemCount?.let { it != itemCount } ?: true
        lastItemCount = itemCount

        val heightWithoutBottomPadding = height - paddingBottom

        val isTooSmall = bottom < heightWithoutBottomPadding
        val shouldOffset = isTooSmall && (!enabled || isAdding)

        if (shouldOffset) {
            // Example: height 1000, paddingBottom 40 and bottom 700 give a margin of 260, so the
            // row's bottom lands at 960. With enabled false, the shift happens on every pass where
            // the row is too short.
            val margin = heightWithoutBottomPadding - bottom
            super.layoutDecorated(child, left, top + margin, right, bottom + margin)
        } else {
            super.layoutDecorated(child, left, top, right, bottom)
        }
    }
}
