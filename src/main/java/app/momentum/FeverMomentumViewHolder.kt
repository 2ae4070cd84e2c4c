/*
 * Binds a fever card. It runs the base bind for text, buttons, background and clicks, then reads
 * the reading stored as JSON on the momentum. The reading is converted to the unit returned by
 * tempUnitPreferenceProvider.getSchedule() and shown to one decimal. The message type then picks
 * text colours for the title, content, value and both buttons, overriding what the base bind set.
 * Last, it posts a FeverCardAnnouncer for this holder and registers text clamping.
 */
package app.momentum

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.clinical.Momentum
import app.header.MomentumListener
import app.chart.model.Temperature
import app.chart.model.TemperatureReading
import device.ReadingError
import ble.device.TimelineAgeBucket
import com.peldero.bfc.momentum.model.MomentumMessage
import com.peldero.bfc.momentum.trigger.FeverMomentumData
import com.kaz.braunthermometer.R
import momentum.type.MomentumType

/**
 * View holder used to represent a "Fever" trigger type
 */
class FeverMomentumViewHolder(view: View, listener: MomentumListener
                                                   , val tempUnitPreferenceProvider: MomentumProvider): MomentumBaseViewHolder(view, listener) {
    public override fun bind(momentum: Momentum, type: MomentumType) {
        // This runs first so the colour settings below come after, and take precedence over, any
        // set in the base bind.
        super.bind(momentum, type)

        // HOLD A REFERENCE TO THE TEMPERATURE VIA THE JSON
        val dataJson = momentum.dataJson!!
        // Each !! here throws NullPointerException if the JSON, its parsed result, the temperature
        // value or the unit is missing. A fever momentum must therefore carry all four.
        val feverMomentumData = FeverMomentumData.fromJson(dataJson)!!
        val currentTemperature = Temperature(feverMomentumData.temperatureValue!!, feverMomentumData.tempUnit!!)
        val ageBucket = TimelineAgeBucket.unknown
        val error = ReadingError.None

        // Format display value for current temperature using schedule unit
        val tempUnitSchedule = tempUnitPreferenceProvider.getSchedule()
        // The reading is displayed in the scheduled unit, not in the unit it was stored in.
        val convertedTemperature = currentTemperature.convertTo(tempUnitSchedule).value

        // Holding tenths as a whole number lets the text be built by integer division and
        // remainder.
        val scaledValue = TemperatureReading.toTenths(convertedTemperature)

        // Format the display value with one decimal place
        val formattedValue = "${scaledValue / 10}.${scaledValue % 10}"
        // For example, if toTenths gives 385, formattedValue is "38.5", and the unit's code is
        // appended after º.
        val temperatureValueWithUnit = formattedValue + "º" + tempUnitSchedule.code


        val feverValueTextView = rootView.findViewById<TextView>(R.id.feverValueText)
        feverValueTextView.setText(temperatureValueWithUnit)

        // COLOURS
        val messageType = MomentumMessage.valueOf(momentum.type!!)
        // momentum.type!! throws on null, and valueOf looks up the constant by its exact name.
        // Only the five fever constants below change colours. Any other type keeps the colours the
        // views already had.
        when (messageType) {
            // Mild fever uses one colour for all five texts, including both buttons.
            MomentumMessage.Mild_fever_up_to_36_months_yellow, MomentumMessage.Mild_fever_above_36_months_yellow -> {
                // Mild Fever: Set momentum_cta_mild_fever color for Title, Content, Temperature Value and both buttons
                rootView.findViewById<TextView>(R.id.titleText).setTextColor(rootView.getResources().getColor(R.color.momentum_cta_mild_fever, null))
                rootView.findViewById<TextView>(R.id.contentText).setTextColor(rootView.getResources().getColor(R.color.momentum_cta_mild_fever, null))
                rootView.findViewById<TextView>(R.id.feverValueText).setTextColor(rootView.getResources().getColor(R.color.momentum_cta_mild_fever, null))
                rootView.findViewById<Button>(R.id.ctaButton).setTextColor(rootView.getResources().getColor(R.color.momentum_cta_mild_fever, null))
                rootView.findViewById<Button>(R.id.skipButton).setTextColor(rootView.getResources().getColor(R.color.momentum_cta_mild_fever, null))
            }
            // High fever and no fever differ only in the CTA colour; the other four texts turn
            // white.
            MomentumMessage.High_fever_up_to_3_months_red, MomentumMessage.High_fever_above_3_months_red -> {
                // High Fever: Set white for Title, Content, Temperature Value and Skip button, and momentum_cta_high_fever color for the CTA button
                rootView.findViewById<Button>(R.id.ctaButton).setTextColor(rootView.getResources().getColor(R.color.momentum_cta_high_fever, null))
                rootView.findViewById<TextView>(R.id.titleText).setTextColor(rootView.getResources().getColor(android.R.color.white, null))
                rootView.findViewById<TextView>(R.id.contentText).setTextColor(rootView.getResources().getColor(android.R.color.white, null))
                rootView.findViewById<TextView>(R.id.feverValueText).setTextColor(rootView.getResources().getColor(android.R.color.white, null))
                rootView.findViewById<Button>(R.id.skipButton).setTextColor(rootView.getResources().getColor(android.R.color.white, null))
            }
            MomentumMessage.No_fever_green -> {
                // No Fever: Set white for Title, Content, Temperature Value and Skip button, and momentum_cta_no_fever color for the CTA button
                rootView.findViewById<Button>(R.id.ctaButton).setTextColor(rootView.getResources().getColor(R.color.momentum_cta_no_fever, null))
                rootView.findViewById<TextView>(R.id.titleText).setTextColor(rootView.getResources().getColor(android.R.color.white, null))
                rootView.findViewById<TextView>(R.id.contentText).setTextColor(rootView.getResources().getColor(android.R.color.white, null))
                rootView.findViewById<TextView>(R.id.feverValueText).setTextColor(rootView.getResources().getColor(android.R.color.white, null))
                rootView.findViewById<Button>(R.id.skipButton).setTextColor(rootView.getResources().getColor(android.R.color.white, null))
            }

            else -> {
            }
        }

        // post queues the announcer on the view's message queue, so it runs after this bind
        // returns rather than during it.
        rootView.post(androidx.activity.FeverCardAnnouncer(this))
        // The base bind already registered one TextClampListener; this call adds another for the
        // same holder.
        observeLayout()
    }

    companion object {
        public val DEFAULT_ID2: Int = 0

    }
}
