/*
 * Shows a card for measurements still to be assigned. bind reads the count from the momentum's
 * JSON data and clamps it. It then puts the count into the title, button, plural content text and
 * count badge. The same count goes into a delayed DispatchRunnable, and the button hands the
 * momentum back to the listener.
 */
package app.momentum

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.clinical.Momentum
import app.dispatch3.DispatchRunnable
import app.header.MomentumListener
import app.ui.pickers.setOnSafeClickListener
import app.util.AppUtils
import com.peldero.bfc.momentum.model.XMeasurementsToAssignData
import com.kaz.braunthermometer.R
import momentum.type.MomentumType
import kotlin.math.min

class MeasurementsMomentumHolder(view: View, listener: MomentumListener) :
    MomentumBaseViewHolder(view, listener) {

    override fun bind(momentum: Momentum, type: MomentumType) {
        // Worked example: a count of 1500 gives 999, and a null count gives 0. A missing or
        // unreadable dataJson lands in the catch and also gives 0.
        val data = try {
            val data = XMeasurementsToAssignData.fromJson(momentum.dataJson!!)!!
            min(data.count ?: ZERO_COUNT, 999)
        } catch (e: Exception) {
            // missing or unparsable data counts as zero
            ZERO_COUNT
        }.run {
            // A negative count such as -3 gets past the min step and is turned into 0 here.
            if (this < 1) {
                ZERO_COUNT
            } else {
                this
            }
        }

        bindText(type.titleResource, rootView.findViewById<TextView>(R.id.titleText))

        bindText(type.ctaButtonLabelResource, rootView.findViewById<Button>(R.id.ctaButton))


        val content =
            rootView.resources.getQuantityText(
                R.plurals.momentums_x_measurements_to_manage_content,
                data
            )
        rootView.findViewById<TextView>(R.id.contentText).text = content

        // After 100 ms a DispatchRunnable gets this holder and the title, count and content text
        // joined by spaces.
        rootView.postDelayed(
            DispatchRunnable(
                this,
                "${AppUtils.getStringResource(rootView.context, type.titleResource!!)} $data $content"
            ),
            100L
        )

        rootView.findViewById<TextView>(R.id.unassignedMeasurementsCount).text = "$data"

        rootView.findViewById<Button>(R.id.ctaButton).setOnSafeClickListener {
            listener.onAction(momentum)
        }

        observeLayout()
    }

    companion object {
        const val ZERO_COUNT = 0
    }
}
