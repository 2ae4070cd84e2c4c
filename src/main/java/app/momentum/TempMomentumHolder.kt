/*
 * Binds a placeholder momentum card: an optional button label from the type, fixed title and
 * content text, and a button that hands the momentum to the listener.
 */
package app.momentum

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.clinical.Momentum
import app.header.MomentumListener
import app.header.MomentumViewHolder
import app.logging.Logger2
import app.ui.pickers.setOnSafeClickListener
import app.util.AppUtils
import com.kaz.braunthermometer.R
import momentum.type.MomentumType

@SuppressLint("SetTextI18n")
class TempMomentumHolder(view: View, listener: MomentumListener) :
    MomentumViewHolder(view, listener) {

    override fun bind(momentum: Momentum, type: MomentumType) {
        // The label is set only for a non-empty label resource. If the lookup throws, the error is
        // logged and the button keeps its layout text.
        type.ctaButtonLabelResource?.let {
            if (it.isNotEmpty()) {
                try {
                    AppUtils.getStringResource(rootView.context, it).apply {
                        rootView.findViewById<Button>(R.id.ctaButton).text = this
                    }
                } catch (e: Exception) {
                    Logger2.d(e)
                }
            }
        }

        // These fixed literal strings are why the SetTextI18n lint check is suppressed on the
        // class.
        rootView.findViewById<TextView>(R.id.tempText).text = "Temp momentum title"
        rootView.findViewById<TextView>(R.id.tempContentText).text = "Temp momentum content"

        rootView.findViewById<Button>(R.id.ctaButton).setOnSafeClickListener {
            listener.onAction(momentum)
        }
    }
}
