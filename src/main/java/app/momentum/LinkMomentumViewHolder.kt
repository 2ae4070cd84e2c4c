package app.momentum

import android.view.View
import app.header.MomentumListener

/**
 * View holder used to represent a "Link" Template
 */
class LinkMomentumViewHolder(view: View, listener: MomentumListener): MomentumBaseViewHolder(view, listener)
