/*
 * Runs the given callback when an animation ends; start, repeat and cancel events are ignored.
 */
package app.actions

import android.animation.Animator

class AnimationEndListener(val cb: () -> Unit) : Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        cb()
    }

    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
