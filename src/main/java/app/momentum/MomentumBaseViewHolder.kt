/*
 * Shared binding for momentum cards. bind fills the title, content, CTA and skip labels from the
 * type's resource names, colours the Welcome CTA, and sets the background drawable by name. It
 * also wires the two buttons to the listener. bindText is the common step that hides a view when
 * its name is null or empty. observeLayout adds a TextClampListener once the views are filled.
 */
package app.momentum

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.clinical.Momentum
import app.header.MomentumListener
import app.header.MomentumViewHolder
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.AppUtils
import com.peldero.bfc.momentum.model.MomentumMessage
import com.kaz.braunthermometer.R
import medications.selection.TextClampListener
import momentum.type.MomentumType

abstract class MomentumBaseViewHolder(view: View, listener: MomentumListener): MomentumViewHolder(view, listener) {
    public override fun bind(momentum: Momentum, type: MomentumType) {
        val title = type.titleResource
        val titleView = rootView.findViewById<TextView>(R.id.titleText)
        bindText(title, titleView)
        val content = type.contentResource
        val contentView = rootView.findViewById<TextView>(R.id.contentText)
        bindText(content, contentView)
        val primaryButtonText = type.ctaButtonLabelResource
        val primaryButton = rootView.findViewById<Button>(R.id.ctaButton)
        bindText(primaryButtonText, primaryButton)
        val secondaryButtonText = type.skipButtonLabelResource
        val secondaryButton = rootView.findViewById<Button>(R.id.skipButton)
        bindText(secondaryButtonText, secondaryButton)
        // momentum.type!! throws on null. Only Welcome gets a CTA colour here; other types keep
        // the button's current text colour.
        val messageType = MomentumMessage.valueOf(momentum.type!!)
        when (messageType) {
            MomentumMessage.Welcome -> rootView.findViewById<Button>(R.id.ctaButton).setTextColor(rootView.getResources().getColor(R.color.momentum_cta_discover, null))
            else -> {
            }
        }
        val backgroundView = rootView.findViewById<LinearLayout>(R.id.containerRootLayout)
        val context = rootView.getContext()
        // Throws NullPointerException if the type has no background name.
        val name = type.backgroundResource!!
        val id = AppUtils.getResourceId(context, name, "drawable")
        backgroundView.setBackgroundResource(id)
        val ctaButton = rootView.findViewById<Button>(R.id.ctaButton)
        // The CTA reports onAction and the skip button reports onMomentumChanged, each with the
        // bound momentum.
        ctaButton.setOnSafeClickListener { listener.onAction(momentum) }
        val skipButton = rootView.findViewById<Button>(R.id.skipButton)
        skipButton.setOnSafeClickListener { listener.onMomentumChanged(momentum) }
        observeLayout()
    }

    /**
     * Each call registers a new TextClampListener for this holder on the root view's
     * ViewTreeObserver.
     */
    fun observeLayout() {
        val observer = rootView.getViewTreeObserver()
        observer.addOnGlobalLayoutListener(TextClampListener(this))
    }

    /**
     * A null or empty resourceName hides the view. Otherwise the string is looked up by name
     * through AppUtils, set as the text, and the view made visible. A view shown earlier is
     * therefore hidden again when the new name is empty.
     */
    fun bindText(resourceName: String?, view: TextView) {
        if (resourceName.isNullOrEmpty()) view.setGone()
        else {
            val context = rootView.getContext()
            val id = AppUtils.getStringResource(context, resourceName)
            view.setText(id)
            view.setVisible()
        }
    }

    companion object {
        public val DEFAULT_ID: Int = 0

    }
}
