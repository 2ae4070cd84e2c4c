/*
 * Binds timeline records to home-screen rows, each showing a profile avatar, the person's first
 * name, a one-line summary of their latest item, and a colored symbol for automatic temperature
 * readings. onCreateViewHolder builds a TimelineViewHolder carrying the listener, formatter and
 * temperature unit. onBindViewHolder then reads those values from the holder rather than from the
 * adapter. Callers fill items and set currentUserId directly, while usedColors accumulates across
 * bindings and is fed back into every avatar binding. Each bound row gets a TimelineItemClick that
 * reports the row's timeline.
 */
package app.ui.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chart.model.TemperatureReading
import app.data.TimeFormatter
import app.fever2.TemperatureUnit
import app.support.TemperatureColors
import app.timeline.event.MeasurementRecord
import app.timeline.event.TemperatureEvent
import app.util.AppUtils
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.time.Timestamp
import com.peldero.bfc.database.model.TimelineItemType
import com.peldero.bfc.model.DisplayFormat
import com.peldero.bfc.ui.view.ProfilePictureTextView
import com.kaz.braunthermometer.R
import java.util.Locale

class TimelineAdapter(context: Context, private val listener: TimelineItemListener, private val datePrinter: TimeFormatter, private val temperatureUnit: TemperatureUnit) :
		RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Rows in display order; public and mutable, so whoever edits it must notify the adapter.
	 */
	@JvmField val items = mutableListOf<MeasurementRecord>()
	private val inflater = LayoutInflater.from(context)

	/**
	 * Grows by one each time bindProfile returns a color and is never cleared here, so rebinding a
	 * row can add the same color again.
	 */
	@JvmField val usedColors = mutableListOf<String>()

	/**
	 * Matched against each timeline uuid to tag that person's name with the me label.
	 */
	@JvmField var currentUserId: String? = null

	override fun getItemCount(): Int {
		return items.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// Holds because onCreateViewHolder creates only TimelineViewHolder instances.
		holder as TimelineViewHolder
		val item = items[position]
		val timeline = item.timeline
		val isCurrentUser = currentUserId == timeline.uuid

		val lastColor = holder.itemView.findViewById<ProfilePictureTextView>(R.id.avatarImageView).bindProfile(
				timeline.firstName, timeline.lastName, timeline.profileColor, usedColors, holder.fontSize
		)
		if (lastColor != null)
			usedColors.add(lastColor)

		holder.itemView.findViewById<TextView>(R.id.firstNameText).text = if (!isCurrentUser)
			timeline.firstName
		else
			timeline.firstName + " " + holder.itemView.context.getString(R.string.me_family_member)

		val lastItemInfoText = holder.itemView.findViewById<TextView>(R.id.lastItemInfoText)
		val itemDescription = item.description
		val context = holder.itemView.context

		// The prefix is a string resource name; an unknown or missing name yields an empty prefix
		// text, leaving the description with only a leading space.
		val prefix = itemDescription?.prefix ?: ""
		val prefixResource = AppUtils.getResourceId(context, prefix, "string")
		val prefixText = if (prefixResource > 0) context.resources.getString(prefixResource) else ""

		val displayFormat = itemDescription?.displayFormat
		// A non-null displayFormat implies itemDescription is non-null, which keeps the !! below
		// from throwing; no description or no format gives an empty string.
		var description = when (displayFormat) {
			// TIME and DATE format the item's rowId as a Timestamp, while DAYS passes the day
			// count as both the plural quantity and the format argument.
			DisplayFormat.TIME -> "$prefixText " + context.resources.getString(R.string.at_time, holder.datePrinter.formatShortTime(Timestamp(itemDescription!!.item.rowId)))
			DisplayFormat.DATE -> "$prefixText " + context.resources.getString(R.string.on_day, holder.datePrinter.formatShortDate(Timestamp(itemDescription!!.item.rowId)))
			DisplayFormat.DAYS -> "$prefixText " + context.resources.getQuantityString(R.plurals.days_ago, itemDescription!!.days, itemDescription.days)
			else -> ""
		}

		when (itemDescription?.item?.type) {
			TimelineItemType.Temperature -> {
				// Converts to the holder's unit and formats to one decimal with Locale.US so the
				// separator is a dot: 37.0 Celsius shown in Fahrenheit is 37*9/5+32 = 98.6, and
				// 100.4 Fahrenheit shown in Celsius is (100.4-32)*5/9 = 38.0; a null value counts
				// as 0.0.
				val temp =
					(itemDescription?.item as? TemperatureEvent)?.item?.run {
						val value = this.value ?: 0.0
						val unit = TemperatureUnit.parseUnit(this.unit)
						when (holder.temperatureUnit) {
							TemperatureUnit.Farenheit -> String.format(Locale.US, "%.1f\u00baF", TemperatureReading.roundToTenth(
									when (unit) {
										TemperatureUnit.Farenheit -> value
										TemperatureUnit.Celcius -> ((value * 9.0f / 5) + 32.0f)
									}
							))
							TemperatureUnit.Celcius -> String.format(
									Locale.US, "%.1f\u00baC", TemperatureReading.roundToTenth(
									when (unit) {
										TemperatureUnit.Celcius -> value
										TemperatureUnit.Farenheit -> ((value - 32.0f) * 5.0f / 9)
									}
							))
						}
					} ?: ""

				// The reading is prepended, so the row reads as the temperature followed by the
				// prefix and time or date text.
				description = temp + description

			}
			else -> Unit
		}

		lastItemInfoText.text = description

		// Setup the color state for the symbol.
		val temperatureCardView = holder.itemView.findViewById<CardView>(R.id.temperatureSymbol)
		// Rows are recycled, so the symbol is hidden first and shown again only for a reading
		// whose isManual is 0.
		temperatureCardView.setGone()

		if (((item.description?.item as? TemperatureEvent)?.item)?.isManual == 0L) {
			// The cast cannot fail here because the check above already found a TemperatureEvent.
			val temperatureEntry = TemperatureReading((item.description?.item as TemperatureEvent).item, item.timeline)

			holder.itemView.findViewById<CardView>(R.id.temperatureSymbol).setCardBackgroundColor(
					ContextCompat.getColor(
							holder.itemView.context,
							TemperatureColors.colorForReading(temperatureEntry)
					)
			)
			holder.itemView.findViewById<CardView>(R.id.temperatureSymbol).setVisible()
		}

		// Replaces any listener from the row's previous binding with one for this record.
		holder.itemView.setOnSafeClickListener(action = TimelineItemClick(holder, item))
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return TimelineViewHolder(
				inflater.inflate(R.layout.recycler_item_home_timline, parent, false),
				listener, datePrinter, temperatureUnit
		)
	}

}
