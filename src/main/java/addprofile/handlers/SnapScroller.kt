/*
 * Smooth-scrolls a RecyclerView so the target item aligns to the top edge.
 */
package addprofile.handlers

import android.content.Context

class SnapScroller(context: Context) : androidx.recyclerview.widget.LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return -1
    }
}
