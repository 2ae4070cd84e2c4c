/*
 * Binds a default momentum card without calling the base bind. It sets the background drawable by
 * name, the title and content text, and the CTA button. It then shows or hides the button
 * container and registers text clamping. The skip button's text and click handler are not set
 * here, unlike in MomentumBaseViewHolder.bind.
 */
package app.momentum

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.clinical.Momentum
import app.header.MomentumListener
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.AppUtils
import com.kaz.braunthermometer.R
import momentum.type.MomentumType

/**
 * ViewHolder for a "Default" momentum item
 */
class DefaultMomentumViewHolder(view: View, listener: MomentumListener): MomentumBaseViewHolder(view, listener) {
    /**
     * Bind data from the [momentum] and its associated [type] to the views.
     */
    public override fun bind(momentum: Momentum, type: MomentumType) {
        val backgroundView = rootView.findViewById<LinearLayout>(R.id.containerRootLayout)
        // backgroundResource!! throws NullPointerException when the type has no background name.
        // The name is resolved to a drawable resource id at bind time.
        backgroundView.setBackgroundResource(AppUtils.getResourceId(rootView.getContext(), type.backgroundResource!!, "drawable"))

        // CONTENT
        val title = type.titleResource
        val titleView = rootView.findViewById<TextView>(R.id.titleText)
        bindText(title, titleView)
        val content = type.contentResource
        val contentView = rootView.findViewById<TextView>(R.id.contentText)
        bindText(content, contentView)


        // PRIMARY BUTTON, ACTION BUTTON
        val hasCtaButtonText = !type.ctaButtonLabelResource.isNullOrEmpty()
        // With a non-empty label, the CTA is shown in purple and its click calls listener.onAction
        // with this momentum. Without a label it is hidden, so both visibility states are set
        // explicitly.
        if (hasCtaButtonText) {
            val primaryButtonText = type.ctaButtonLabelResource
            val primaryButton = rootView.findViewById<Button>(R.id.ctaButton)
            bindText(primaryButtonText, primaryButton)
            val ctaButton = rootView.findViewById<Button>(R.id.ctaButton)
            ctaButton.setOnSafeClickListener { listener.onAction(momentum) }
            rootView.findViewById<Button>(R.id.ctaButton).setVisible()
            rootView.findViewById<Button>(R.id.ctaButton).setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.purple))
        } else {
            val primaryButton = rootView.findViewById<Button>(R.id.ctaButton)
            primaryButton.setGone()
        }


        // BUTTONS CONTAINER
        if (type.ctaButtonLabelResource.isNullOrEmpty() && type.skipButtonLabelResource.isNullOrEmpty()) {
            // NONE HAS TEXT. HIDE THE CONTAINER
            rootView.findViewById<LinearLayout>(R.id.ctaButtonsContainer).setGone()
        } else {
            // AT LEAST 1 BUTTON HAS TEXT, SHOW THE CONTAINER
            rootView.findViewById<LinearLayout>(R.id.ctaButtonsContainer).setVisible()
        }


        // Adds a TextClampListener for this holder to the view tree, where it runs on global
        // layout.
        observeLayout()
    }

}
