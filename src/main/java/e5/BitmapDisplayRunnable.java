/*
 * When run, it puts the bitmap on the view and then calls onSuccess. The view and the callback are
 * held weakly, so a display that has not run yet keeps neither of them alive.
 */
package e5;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.image.SuccessCallback;

import java.lang.ref.WeakReference;

/** Shows a loaded bitmap on its view, then tells the callback; either may be gone by then. */
public class BitmapDisplayRunnable implements Runnable {
    public final Bitmap bitmap;
    public final WeakReference<ImageView> viewRef;
    public final WeakReference<SuccessCallback> callbackRef;

    public BitmapDisplayRunnable(Bitmap bitmap, WeakReference<ImageView> viewRef,
                                 WeakReference<SuccessCallback> callbackRef) {
        this.bitmap = bitmap;
        this.viewRef = viewRef;
        this.callbackRef = callbackRef;
    }

    @Override
    public void run() {
        ImageView view = viewRef.get();
        // If the view has been collected, the run stops here and the callback is not told either.
        if (view == null) {
            return;
        }
        view.setImageBitmap(bitmap);
        SuccessCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
