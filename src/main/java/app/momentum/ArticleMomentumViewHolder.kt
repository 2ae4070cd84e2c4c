package app.momentum

import android.view.View
import app.header.MomentumListener

/**
 * View holder used to represent an "Article" Template
 */
class ArticleMomentumViewHolder(view: View, listener: MomentumListener): MomentumBaseViewHolder(view, listener)
