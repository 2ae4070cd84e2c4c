package app.ui.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Custom animation class that will 'collapse' the height of an animated object
 * from its starting height to a 0 height.
 */
public class HeightCollapseAnimation extends Animation {

    public LinearLayout view;
    public int startHeight;

    public HeightCollapseAnimation(LinearLayout v) {
        view = v;
        // The height is read once at construction, so the view must already be laid out; before
        // layout it is 0 and nothing visibly collapses.
        startHeight = view.getHeight();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        // With a start height of 200, time 0.25 gives 150 and time 1.0 gives 0.
        int heightParam = (int) (startHeight * (1 - interpolatedTime));

        view.getLayoutParams().height = heightParam;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
