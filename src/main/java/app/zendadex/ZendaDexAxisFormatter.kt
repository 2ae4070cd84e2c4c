package app.zendadex

import com.github.mikephil.charting.formatter.ValueFormatter as c_2
import app.fever2.ZendaDexDay
import app.util.AppUtils
import org.joda.time.DateTime as b_2
import com.peldero.bfc.ui.fevertrendgraph.ZendaDexGraphView

class ZendaDexAxisFormatter(
	val primaryEntries: List<com.github.mikephil.charting.data.Entry>?,
	val secondaryEntries: List<com.github.mikephil.charting.data.Entry>?,
	val view: ZendaDexGraphView,
	val baseTime: b_2
) : c_2() {
	override fun getFormattedValue(value: Float): String {
		// With no entries, the value is a 1-based ZendaDexDay index: 1 gives the first day, and
		// 0 or past the end throws.
		return if (primaryEntries.isNullOrEmpty() && secondaryEntries.isNullOrEmpty()) {
			view.context.getString(
				AppUtils.getStringResourceId(
					view.context,
					ZendaDexDay.values()[value.toInt() - 1].translationKey
				)
			)
		} else {
			val formatter = org.joda.time.format.DateTimeFormat.forPattern("HH:mm")
			// Current time moved onto the base time's date, then shifted by the axis value
			val now = b_2()
			val baseYear = baseTime.year
			val withYear = now.withMillis(now.chronology.year().set(now.millis, baseYear))
			val baseDay = baseTime.chronology.dayOfYear().get(baseTime.millis)
			var labelTime = withYear.withMillis(withYear.chronology.dayOfYear().set(withYear.millis, baseDay)).withTimeAtStartOfDay()
			// The fraction is dropped, so 2.9 shifts by 2.
			val offset = value.toInt()
			if (offset != 0) {
				labelTime = labelTime.withMillis(labelTime.chronology.hours().add(labelTime.millis, offset))
			}
			// When s() is 0, a day name replaces the HH:mm text.
			if (labelTime.hourOfDay == 0) {
				view.context.getString(
					AppUtils.getStringResourceId(
						view.context,
						ZendaDexDay.values()[labelTime.chronology.dayOfWeek().get(labelTime.millis) - 1].translationKey
					)
				)
			} else formatter.print(labelTime)
		}
	}
}
