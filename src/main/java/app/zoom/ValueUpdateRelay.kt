/*
 * Each animation frame sets the attacher's backgroundAlpha from its dismissFraction, without
 * reading the animator's own value or the views.
 */
package app.zoom

import android.animation.ValueAnimator
import android.widget.ImageView

class ValueUpdateRelay(view: ImageView?, val animator: ZoomAttacher, otherView: ImageView?) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val d: Float = animator.dismissFraction
        animator.backgroundAlpha = d
    }
}
