/*
 * Vertical, non-reversed linear layout manager whose layout pass catches IndexOutOfBoundsException
 * and only logs it, so such a pass ends early instead of crashing.
 */
package com.peldero.bfc.ui.timeline.recycler

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.Logger2 as Logger

class SafeLinearLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Falls back to fixed text when the exception has no message.
            Logger.broadcaster.logDebug(e.message ?: "Exception in onLayoutChildren")
        }
    }
}
