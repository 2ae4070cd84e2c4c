/*
 * A timeline view holder whose subclasses must also accept a stable id through bindStableId.
 */
package app.timeline3

import android.view.View
import app.data.TimeFormatter

abstract class TimelineStaticViewHolder(
    rootView: View,
    listener: TimelineListener,
    datePrinter: TimeFormatter) : TimelineViewHolder(rootView, listener, datePrinter) {

    abstract fun bindStableId(stableId: Long)

}
