package addprofile.handlers

import android.content.Context

class SnapScroller(context: Context) : androidx.recyclerview.widget.m(context) {
    /**
     * Always -1, independent of the context or any state.
     */
    override fun n(): Int {
        return -1
    }
}
