/*
 * Row holder that carries the adapter's listener, formatter and unit to each binding and click,
 * and reads the avatar font size once, in pixels, when created.
 */
package app.ui.timeline

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.TimeFormatter
import app.fever2.TemperatureUnit
import com.kaz.braunthermometer.R

class TimelineViewHolder(view: View, val listener: TimelineItemListener, val datePrinter: TimeFormatter, val temperatureUnit: TemperatureUnit) : RecyclerView.ViewHolder(view) {
	val fontSize = view.context.resources.getDimension(R.dimen.profilePictureFontSize_Home)
}
