/*
 * Receives each non-null hover event that HoverMapView dispatches.
 */
package app.actions

import android.view.MotionEvent

interface HoverListener {
    fun onHoverEvent(motionEvent: MotionEvent)
}
