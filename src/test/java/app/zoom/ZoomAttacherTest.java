/*
 * Drives ScaleEndListener by hand on a ZoomAttacher that has been zoomed to 2x. Starting the
 * animation marks the attacher as zooming; ending it clears that and leaves the scale at the base
 * scale.
 */
package app.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomAttacherTest {

    /** A zoom animation that ends back at the base scale leaves the image unzoomed and idle. */
    @Test
    public void zoomOutAnimationEndsAtBaseScale() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView image = new ImageView(context);
        ZoomAttacher attacher = new ZoomAttacher(image, new FrameLayout(context));
        // Zooming to 2x at (10, 10) first moves the scale away from the base, so the final
        // assertion shows the listener restoring it.
        ZoomAttacherKt.zoomToPoint(attacher, 2f, 10f, 10f);
        ValueAnimator animation = ValueAnimator.ofFloat(2f, attacher.getBaseScale());
        ScaleEndListener end = new ScaleEndListener(attacher, 10f, 10f, image, attacher.getBaseScale());
        end.onAnimationStart(animation);
        assertTrue(attacher.isZooming());
        end.onAnimationEnd(animation);
        assertFalse(attacher.isZooming());
        // A delta of 0 requires an exact match with the base scale.
        assertEquals(attacher.getBaseScale(), attacher.getScale(), 0f);
    }
}
