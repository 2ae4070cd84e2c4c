/*
 * On every animation frame, copies the attacher's dismissFraction into its backgroundAlpha;
 * neither the animated value nor the views are read.
 */
package app.zoom

import android.animation.ValueAnimator
import android.widget.ImageView

class ValueUpdateListener(
    view: ImageView?,
    val animator: ZoomAttacher,
    otherView: ImageView?
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val d: Float = animator.dismissFraction
        animator.backgroundAlpha = d
    }
}
