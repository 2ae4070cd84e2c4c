/*
 * Keeps the attacher's isZooming flag true while a scale animation runs and false after it is
 * cancelled or ends.
 */
package app.zoom

import android.animation.Animator
import android.widget.ImageView

class ScaleEndListener(
    val animator: ZoomAttacher,
    val startValue: Float,
    val endValue: Float,
    val view: ImageView?,
    val expectedValue: Float
) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        animator.isZooming = false
    }

    override fun onAnimationEnd(animation: Animator) {
        animator.isZooming = false
        // On a normal end, only when baseScale equals expectedValue, the zoom is set to baseScale
        // at the stored point and the view is redrawn.
        if (expectedValue == animator.baseScale) {
            zoomToPoint(animator, animator.baseScale, startValue, endValue)
            view!!.postInvalidate()
        }
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        animator.isZooming = true
    }
}
