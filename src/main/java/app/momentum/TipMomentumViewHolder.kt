package app.momentum

import android.view.View
import app.header.MomentumListener

/**
 * View holder used to represent a "Tip" Template
 */
class TipMomentumViewHolder(view: View, listener: MomentumListener): MomentumBaseViewHolder(view, listener)
