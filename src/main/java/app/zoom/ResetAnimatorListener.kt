/*
 * Clears the attacher's isDismissing flag when an animation is cancelled or ends, and only on a
 * normal end also detaches it; start and repeat do nothing.
 */
package app.zoom

import android.animation.Animator
import android.widget.ImageView

class ResetAnimatorListener(val animator: ZoomAttacher, x: Float, view: ImageView?) :
    Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        animator.isDismissing = false
    }

    override fun onAnimationEnd(animation: Animator) {
        animator.isDismissing = false
        animator.detach()
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
