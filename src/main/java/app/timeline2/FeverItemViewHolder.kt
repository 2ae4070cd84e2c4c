/*
 * Binds one temperature row of the timeline. When the listener is a TimelineActivity with a
 * timeline, it classifies the reading against that timeline, tints a badge and shows a translated
 * label for the class, and shows or hides three guidance cards with texts suited to the class and
 * the age bucket. The shown value is converted from the stored unit to the holder's chosen unit
 * and rounded to a tenth. Manual entries show a manual marker in place of the badge and content,
 * with tighter padding. The expandable area is shown and hidden by the chevron overrides, each
 * after the base class has run.
 */
package app.timeline2

import android.view.View
import androidx.core.content.ContextCompat
import app.chart.model.TemperatureReading
import app.data.TimeFormatter
import app.fever2.TemperatureType
import app.fever2.TemperatureUnit
import app.support.TemperatureColors.colorForReading
import app.time.Timestamp
import app.timeline.event.TemperatureEvent
import app.timeline.event.TimelineEvent
import app.timeline3.TimelineListener
import app.timeline3.TimelineViewHolder
import app.ui.pickers.setGone
import app.ui.pickers.setInvisible
import app.ui.pickers.setMarginStart
import app.ui.pickers.setMarginTop
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.AppUtils.dpToPx
import app.util.AppUtils.getStringResourceId
import app.util.AppUtils.getViewHolderContext
import ble.device.TimelineAgeBucket
import com.peldero.bfc.ui.timeline.TimelineActivity
import com.kaz.braunthermometer.R
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.view_timeline_temperature_item.view.*

class FeverItemViewHolder(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
    timelineSessionsTagsEnabled: Boolean,
    temperatureSessionsEnabled: Boolean,
    val temperatureUnit: TemperatureUnit,
) : TimelineViewHolder(view, listener, datePrinterService, timelineSessionsTagsEnabled, temperatureSessionsEnabled) {

    // Shows the expandable section after the base class's own expand handling; collapseChevron
    // hides it again the same way.
    override fun expandChevron(item: TimelineEvent<*>) {
        super.expandChevron(item)
        itemView.timelineTemperatureExpandable.setVisible()
    }

    // Switches the recommended-action card between an active look (accent background tint, no
    // stroke, chevron shown, accent icon and text) and an inactive look (white card, 1 dp stroke,
    // chevron invisible, gray text and black icon). The card's isEnabled follows the flag too.
    private fun styleRecommendedAction(isEnabled: Boolean) {
        if (isEnabled) {
            itemView.cardRecommendedAction.apply {
                this.isEnabled = true
                setCardBackgroundColor(ContextCompat.getColor(context, R.color.appAccent0D))
                strokeWidth = 0
            }
            itemView.recommendedActionChevron.setVisible()
            itemView.recommendedActionIcon.setColorFilter(
                ContextCompat.getColor(
                    getViewHolderContext(this@FeverItemViewHolder),
                    R.color.appAccent,
                ),
            )
            itemView.recommendedActionContent.setTextColor(
                ContextCompat.getColor(
                    getViewHolderContext(this@FeverItemViewHolder),
                    R.color.appAccent,
                ),
            )
        } else {
            itemView.cardRecommendedAction.apply {
                this.isEnabled = false
                setCardBackgroundColor(ContextCompat.getColor(context, R.color.white))
                // The 1 dp stroke is converted to pixels and truncated to an int.
                strokeWidth = dpToPx(context, 1f).toInt()
            }
            itemView.recommendedActionChevron.setInvisible()
            itemView.recommendedActionContent.setTextColor(
                ContextCompat.getColor(
                    getViewHolderContext(this@FeverItemViewHolder),
                    R.color.gray_700,
                ),
            )
            itemView.recommendedActionIcon.setColorFilter(
                ContextCompat.getColor(
                    getViewHolderContext(this@FeverItemViewHolder),
                    R.color.appBlack,
                ),
            )
        }
    }

    // The badge color and label are set on every bind, but with a TemperatureActivity-free
    // listener or a null timeline they fall back to gray and an empty label. The value, the date,
    // the click listeners and the manual or automatic layout are set on every bind whatever the
    // listener is.
    override fun bindItem(item: TimelineEvent<*>) {
        super.bindItem(item)

        (item as? TemperatureEvent)?.apply {
            val measurement = this
            // These defaults apply when no timeline is reachable: an empty label and the gray
            // badge color.
            var feverType = ""
            var color = R.color.appGray
            val timelineActivity = (listener as? TimelineActivity)

            timelineActivity?.let { tactivity ->
                tactivity.viewModel.getTimeline()?.let { timeline ->
                    val temperatureReading = TemperatureReading(measurement.item, timeline)
                    color = colorForReading(temperatureReading)

                    // If lookup of the translation key's string resource throws, the exception is
                    // swallowed and the label stays empty.
                    try {
                        feverType = itemView.context.resources.getString(
                            getStringResourceId(itemView.context, temperatureReading.classify().translationKey),
                        )
                    } catch (e: Exception) {
                    }

                    // These click handlers are attached for every classification, including for
                    // cards that the branch below then hides. Each handler hands the measurement
                    // item, and for two of them the reading, to the listener.
                    itemView.cardRecommendedAction.setOnSafeClickListener {
                        listener.onEventClick(measurement.item)
                    }
                    itemView.cardCallDoctorIf.setOnSafeClickListener {
                        listener.onEventDelete(measurement.item, temperatureReading)
                    }
                    itemView.cardFeverCare.setOnSafeClickListener {
                        listener.onEventEdit(measurement.item, temperatureReading)
                    }
                    // Resets the action card to its active look. The MildFever and HighFever
                    // branches restyle it after this.
                    styleRecommendedAction(true)

                    // classify() runs again here. Each branch sets the visibility of all three
                    // cards, so nothing is left over from a recycled row.
                    when (temperatureReading.classify()) {
                        // Normal: only the call-doctor-if card stays visible.
                        TemperatureType.Normal -> {
                            itemView.cardCallDoctorIf.setVisible()
                            itemView.cardCallDoctorIfTitle.text =
                                getViewHolderContext(this@FeverItemViewHolder).getString(R.string.fever_guidance_call_doctor_if)

                            itemView.cardRecommendedAction.setGone()
                            itemView.cardFeverCare.setGone()
                        }
                        // MildFever: all three cards are shown and the action card is inactive.
                        // Its watch-out text depends on age: the two youngest buckets get the 24 h
                        // text, and every other bucket gets the 72 h text.
                        TemperatureType.MildFever -> {
                            itemView.cardCallDoctorIf.setVisible()
                            itemView.cardCallDoctorIfTitle.text =
                                getViewHolderContext(this@FeverItemViewHolder).getString(R.string.fever_guidance_call_doctor_if)
                            itemView.cardRecommendedAction.setVisible()
                            styleRecommendedAction(false)

                            when (temperatureReading.ageRange) {
                                TimelineAgeBucket.monthsBelow3, TimelineAgeBucket.months3To36 -> {
                                    itemView.recommendedActionContent.text =
                                        getViewHolderContext(this@FeverItemViewHolder).getString(R.string.fever_guidance_watch_out_24h)
                                }
                                else -> {
                                    itemView.recommendedActionContent.text =
                                        getViewHolderContext(this@FeverItemViewHolder).getString(R.string.fever_guidance_watch_out_72h)
                                }
                            }
                            itemView.cardFeverCare.setVisible()
                            itemView.recommendedActionIcon.setImageResource(R.drawable.ic_fever_watch)
                        }
                        // HighFever: all three cards are shown, with the call-back title and the
                        // call-doctor text and icon.
                        TemperatureType.HighFever -> {
                            itemView.cardCallDoctorIf.setVisible()
                            itemView.cardCallDoctorIfTitle.text =
                                getViewHolderContext(this@FeverItemViewHolder).getString(R.string.fever_guidance_call_back_doctor_if)

                            itemView.cardRecommendedAction.setVisible()
                            itemView.cardFeverCare.setVisible()

                            itemView.recommendedActionContent.text =
                                getViewHolderContext(this@FeverItemViewHolder).getString(R.string.timeline_item_call_doctor)

                            itemView.recommendedActionIcon.setImageResource(R.drawable.ic_fever_call_doctor)
                            // This cast cannot fail, because this code runs only inside the
                            // TimelineActivity let block. The action is enabled only when
                            // the presenter has doctors.
                            val canCallDoctor = (listener as TimelineActivity).viewModel.presenter.doctors.isNotEmpty()
                            styleRecommendedAction(canCallDoctor)
                            if (canCallDoctor) {
                                itemView.recommendedActionChevron.setVisible()
                            } else {
                                itemView.recommendedActionChevron.setInvisible()
                            }
                            itemView.recommendedActionContent.setText(R.string.timeline_item_call_doctor)
                        }
                        else -> {
                            // Any other classification hides all three guidance cards.
                            itemView.cardCallDoctorIf.setGone()

                            itemView.cardRecommendedAction.setGone()

                            itemView.cardFeverCare.setGone()
                        }
                    }
                }
            }

            // This runs even when there is no timeline, so the badge then shows the default gray.
            itemView.timelineItemFeverSymbol.setCardBackgroundColor(ContextCompat.getColor(itemView.context, color))
            itemView.timelineItemFeverType.text = feverType

            // Manual measurements show the manual marker instead of the fever badge and content
            if (this.item.isManual == 1L) {
                // Manual rows use 10 dp start padding instead of 25 dp and keep the other three
                // paddings. The value also gets a 10 dp start margin, which the automatic branch
                // resets to 0.
                itemView.baseLayout.setPadding(
                    dpToPx(getViewHolderContext(this@FeverItemViewHolder), 10f).roundToInt(),
                    itemView.baseLayout.paddingTop,
                    itemView.baseLayout.paddingRight,
                    itemView.baseLayout.paddingBottom,
                )
                itemView.timelineItemEditButton.setVisible()
                // The edit button is fully opaque for manual rows. The automatic branch fades it
                // to 0.15 alpha.
                itemView.timelineItemEditButton.alpha = 1f
                itemView.manualMeasurement.setVisible()
                itemView.timelineItemFeverSymbol.setGone()
                itemView.timelineItemFeverType.setInvisible()
                itemView.timelineItemFeverValue.setMarginStart(dpToPx(getViewHolderContext(this@FeverItemViewHolder), 10f).roundToInt())
                // Manual rows drop the top margin and background of the expandable area. The
                // automatic branch restores the drawable and a 10 dp margin.
                itemView.timelineTemperatureExpandable.setMarginTop(dpToPx(getViewHolderContext(this@FeverItemViewHolder), 0f).roundToInt())
                itemView.timelineTemperatureExpandable.background = null
                itemView.timelineItemFeverContent.setGone()
            } else {
                itemView.baseLayout.setPadding(
                    dpToPx(getViewHolderContext(this@FeverItemViewHolder), 25f).roundToInt(),
                    itemView.baseLayout.paddingTop,
                    itemView.baseLayout.paddingRight,
                    itemView.baseLayout.paddingBottom,
                )
                itemView.timelineItemEditButton.setInvisible()
                itemView.timelineItemEditButton.alpha = 0.15f
                itemView.manualMeasurement.setGone()
                itemView.timelineItemFeverSymbol.setVisible()
                itemView.timelineItemFeverType.setVisible()
                itemView.timelineItemFeverValue.setMarginStart(0)

                itemView.timelineTemperatureExpandable.setBackgroundResource(R.drawable.fever_item_content_background)
                itemView.timelineTemperatureExpandable.setMarginTop(dpToPx(getViewHolderContext(this@FeverItemViewHolder), 10f).roundToInt())
                itemView.timelineItemFeverContent.setVisible()
            }

            // A null value is shown as 0.0 in the stored unit. Converted from Celsius to
            // Fahrenheit, that becomes 32.0 ºF.
            val degrees = this.item.value ?: 0.0
            val unitString = TemperatureUnit.parseUnit(this.item.unit)

            // The stored unit is first converted to the display unit, then rounded to a tenth and
            // formatted with one decimal in US locale. For example, a stored 38.5 ºC shown in
            // Fahrenheit becomes 38.5 * 9 / 5 + 32 = 101.3 ºF.
            itemView.timelineItemFeverValue.text = when (temperatureUnit) {
                TemperatureUnit.Celcius -> {
                    String.format(
                        Locale.US, "%.1fºC",
                        when (unitString) {
                            TemperatureUnit.Celcius -> TemperatureReading.roundToTenth(degrees)
                            // For example, 100.4 ºF shown in Celsius is (100.4 - 32) * 5 / 9 =
                            // 38.0 ºC.
                            TemperatureUnit.Farenheit -> TemperatureReading.roundToTenth((degrees - 32) * 5f / 9)
                        },
                    )
                }
                TemperatureUnit.Farenheit -> {
                    String.format(
                        Locale.US, "%.1fºF",
                        when (unitString) {
                            TemperatureUnit.Celcius -> TemperatureReading.roundToTenth(degrees * 9f / 5 + 32)
                            TemperatureUnit.Farenheit -> TemperatureReading.roundToTenth(degrees)
                        },
                    )
                }
            }
            // The short time label is built from the event's rowId wrapped as a Timestamp.
            itemView.timelineItemDate.text = datePrinter.formatShortTime(Timestamp(rowId))
            // bindClickListeners is the base class's handler setup for this event.
            bindClickListeners(measurement)
            itemView.timelineItemFeverCallDoctorButton.setOnSafeClickListener {
                listener.onUrlClick("")
            }
        }
    }

    override fun collapseChevron(item: TimelineEvent<*>) {
        super.collapseChevron(item)
        itemView.timelineTemperatureExpandable.setGone()
    }
}
