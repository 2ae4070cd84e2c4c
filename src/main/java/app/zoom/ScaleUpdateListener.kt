/*
 * On each animation frame, zooms the attacher to the animated Float scale around the stored start
 * and end values, then schedules a redraw and refreshes its matrix.
 */
package app.zoom

import android.animation.ValueAnimator
import android.widget.ImageView

class ScaleUpdateListener(
    val animator: ZoomAttacher,
    val startValue: Float,
    val endValue: Float,
    val view: ImageView?,
    x: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        zoomToPoint(animator, animation.animatedValue as Float, startValue, endValue)
        view!!.postInvalidateOnAnimation()
        animator.updateMatrix()
    }
}
