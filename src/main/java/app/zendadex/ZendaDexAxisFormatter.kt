package app.zendadex

import a2.c_2
import app.fever2.ZendaDexDay
import app.util.AppUtils
import org.joda.time.DateTime as b_2
import com.peldero.bfc.ui.fevertrendgraph.ZendaDexGraphView

class ZendaDexAxisFormatter(
	val primaryEntries: List<z1.f_2>?,
	val secondaryEntries: List<z1.f_2>?,
	val view: ZendaDexGraphView,
	val baseTime: b_2
) : c_2() {
	override fun a(value: Float): String {
		// With no entries, the value is a 1-based ZendaDexDay index: 1 gives the first day, and
		// 0 or past the end throws.
		return if (primaryEntries.isNullOrEmpty() && secondaryEntries.isNullOrEmpty()) {
			view.context.getString(
				AppUtils.getStringResourceId(
					view.context,
					ZendaDexDay.values()[value.toInt() - 1].getTranslationKey()
				)
			)
		} else {
			val formatter = go.a_2.c("HH:mm")
			// Current time moved onto the base time's date, then shifted by the axis value
			val now = b_2()
			val baseYear = baseTime.v()
			val withYear = now.A(now.q.L().x(now.p, baseYear))
			val baseDay = baseTime.q.g().c(baseTime.p)
			var labelTime = withYear.A(withYear.q.g().x(withYear.p, baseDay)).B()
			// The fraction is dropped, so 2.9 shifts by 2.
			val offset = value.toInt()
			if (offset != 0) {
				labelTime = labelTime.A(labelTime.q.r().d(labelTime.p, offset))
			}
			// When s() is 0, a day name replaces the HH:mm text.
			if (labelTime.s() == 0) {
				view.context.getString(
					AppUtils.getStringResourceId(
						view.context,
						ZendaDexDay.values()[labelTime.q.f().c(labelTime.p) - 1].getTranslationKey()
					)
				)
			} else formatter.c(labelTime)
		}
	}
}
