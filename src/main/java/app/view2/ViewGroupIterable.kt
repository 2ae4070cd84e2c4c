/*
 * Wraps a ViewGroup as a Sequence over its direct children using the androidx iterator.
 */
package app.view2

import android.view.View
import android.view.ViewGroup
import androidx.core.view.iterator

class ViewGroupIterable(val group: ViewGroup) : Sequence<View> {
    override fun iterator(): Iterator<View> {
        return group.iterator()
    }
}
