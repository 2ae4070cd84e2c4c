/*
 * Lets a caller draw one item position's separator onto a given canvas.
 */
package app.timeline3

import android.graphics.Canvas

interface TimelineDecorator {
    fun drawSeparator(canvas: Canvas, top: Int, right: Int, position: Int)
}
