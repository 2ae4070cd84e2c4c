package app.momentum

import android.view.View
import app.header.MomentumListener

/**
 * View holder used to represent a "Reminder" Template
 */
class ReminderMomentumViewHolder(view: View, listener: MomentumListener): MomentumBaseViewHolder(view, listener)
