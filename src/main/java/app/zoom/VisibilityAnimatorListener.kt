/*
 * Holds the attacher's isDismissing flag true while the animation runs; a cancel only clears it,
 * while a normal end clears it and then detaches the attacher.
 */
package app.zoom

import android.animation.Animator
import android.widget.ImageView

class VisibilityAnimatorListener(val animator: ZoomAttacher, view: ImageView?) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        animator.isDismissing = false
    }

    override fun onAnimationEnd(animation: Animator) {
        animator.isDismissing = false
        animator.detach()
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        animator.isDismissing = true
    }
}
