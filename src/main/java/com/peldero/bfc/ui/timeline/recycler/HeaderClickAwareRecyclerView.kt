/*
 * RecyclerView that makes a header view laid over its top touchable: touches inside the header
 * band are consumed, and on release a click is posted to the header child under the finger.
 * Without a ViewGroup header, every event takes the normal dispatch.
 */
package com.peldero.bfc.ui.timeline.recycler

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.logging.Logger2 as Logger

class HeaderClickAwareRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs, 0) {

    var headerOffset = 0

    var header: View? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        Logger.broadcaster.logDebug("dispatchTouchEvent")

        (header as? ViewGroup)?.also { header ->

            val intersectingY = e.y
            // The band ends at header height plus headerOffset: with height 100 and offset 20, any
            // y up to 120 is consumed.
            if (intersectingY <= header.height + headerOffset) {

                if (e.action == MotionEvent.ACTION_UP) {
                    for (i in 0..header.childCount) {
                        val view = header.getChildAt(i) ?: continue
                        if (view.hasOnClickListeners()) {
                            // Child bounds are relative to the header, so they are shifted down by
                            // headerOffset to match the touch y.
                            val hitRect = Rect(
                                view.left,
                                view.top + headerOffset,
                                view.right,
                                view.bottom + headerOffset
                            )

                            if (hitRect.contains(e.x.toInt(), e.y.toInt())) {

                                post {
                                    view.performClick()
                                }
                                return true
                            }
                        }
                    }
                }

                return true
            }
        }

        return super.dispatchTouchEvent(e)
    }
}
