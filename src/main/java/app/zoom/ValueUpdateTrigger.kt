/*
 * Per frame, copies dismissFraction into backgroundAlpha on the attacher; the x and view
 * constructor arguments are not read.
 */
package app.zoom

import android.animation.ValueAnimator
import android.widget.ImageView

class ValueUpdateTrigger(val animator: ZoomAttacher, x: Float, view: ImageView?) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val d: Float = animator.dismissFraction
        animator.backgroundAlpha = d
    }
}
