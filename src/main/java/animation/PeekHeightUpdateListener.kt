package animation

import android.animation.ValueAnimator
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Sets the sheet's peek height to each value of an int animation (ValueAnimator.ofInt).
 */
class PeekHeightUpdateListener(val bottomSheet: BottomSheetBehavior<*>) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        bottomSheet.setPeekHeight(animation.animatedValue as Int)
    }
}
