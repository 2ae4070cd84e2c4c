/*
 * Reports the adapter position of the view a SnapHelper would snap to, on every scroll step or
 * only once scrolling settles, depending on behavior. The callback runs only when that position
 * differs from the last one reported, and only LinearLayoutManager layouts are handled.
 */
package app.gallery

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class SnapScrollListener(
    private val snapHelper: SnapHelper,
    // 0 notifies while scrolling, 1 only once scrolling has become idle
    var behavior: Int,
    var onSnapPositionChanged: ((Int) -> Unit)?,
) : RecyclerView.OnScrollListener() {
    /**
     * -1 matches no adapter position, so the first position found is always reported.
     */
    private var lastSnapPosition: Int = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifySnapPosition(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == 0) {
            notifySnapPosition(recyclerView)
        }
    }

    private fun notifySnapPosition(recyclerView: RecyclerView) {
        // Returns without reporting when the layout is not linear or no snap view is found.
        val snapPosition = (recyclerView.layoutManager as? LinearLayoutManager)
            ?.let { layoutManager ->
                snapHelper.findSnapView(layoutManager)
                    ?.let { snapView -> layoutManager.getPosition(snapView) }
            } ?: return

        if (lastSnapPosition != snapPosition) {
            onSnapPositionChanged?.invoke(snapPosition)

            this.lastSnapPosition = snapPosition
        }
    }

    companion object
}
