package app.gallery

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

class CenterSnapHelper : LinearSnapHelper() {

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
            // Near either end of the list, snap to the first or last item
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 ||
                layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                // When both ends qualify, as in a short list, the first item wins.
                return when {
                    layoutManager.findFirstCompletelyVisibleItemPosition() == 0 -> layoutManager.findViewByPosition(0)
                    layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1 -> layoutManager.findViewByPosition(layoutManager.itemCount - 1)
                    else -> null
                }
            }
        }

        // Reached for non-linear layout managers, or when neither end condition holds: the
        // view nearest the centre, along the axis the layout manager scrolls.
        return super.findSnapView(layoutManager)
    }
}
