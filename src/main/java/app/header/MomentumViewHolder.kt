/*
 * Base class for momentum card holders. It keeps the root view and listener and binds a momentum
 * together with its resolved MomentumType on each adapter bind.
 */
package app.header

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.clinical.Momentum
import momentum.type.MomentumType

abstract class MomentumViewHolder(val rootView: View, val listener: MomentumListener) :
    RecyclerView.ViewHolder(rootView) {

    abstract fun bind(data: Momentum, type: MomentumType)
}
