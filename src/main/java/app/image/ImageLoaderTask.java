/*
 * Runs one image load on the pool: call asks the source to decode at the target width, and the
 * source reports back through onSuccess or onFailure. A successful bitmap is stored in the shared
 * cache under the source's key and handed to the handler for display. The view and callback are
 * held weakly, so a pending load does not keep them alive.
 */
package app.image;

import app.runtime.ResultKt;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import di.ResultCallback;

import e5.BitmapDisplayRunnable;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class ImageLoaderTask implements Callable<Object>, ResultCallback<Bitmap, String> {

  /**
   * Set by ImageLoader after submit; it stays null until then, or for good if submission was
   * rejected.
   */
  public Future<?> future;
  public final ImageSource source;
  public final int targetWidth;
  public final boolean hardwareAccelerated;
  public WeakReference<ImageView> viewRef;
  public WeakReference<SuccessCallback> callbackRef;
  public BitmapCache cache;
  public Handler handler;

  public ImageLoaderTask(ImageSource source, int targetWidth,
      boolean hardwareAccelerated, ImageView imageView, SuccessCallback callback,
      BitmapCache cache, Handler handler) {
    this.source = source;
    this.targetWidth = targetWidth;
    this.hardwareAccelerated = hardwareAccelerated;
    this.viewRef = new WeakReference<ImageView>(imageView);
    this.callbackRef = new WeakReference<SuccessCallback>(callback);
    this.cache = cache;
    this.handler = handler;
  }

  @Override public void onSuccess(Bitmap bitmap) {
    String key = source.getCacheKey();
    int byteCount = bitmap.getAllocationByteCount();
    int maxSize;
    synchronized (cache.cache) {
      maxSize = cache.cache.maxSize();
    }
    // A bitmap larger than the whole cache is not stored
    if (byteCount > maxSize) {
      // Removing the key also drops any older entry under it, so a stale image for that key is not
      // served later; for example, a 12 MB bitmap against an 8 MiB cap is displayed but not
      // cached.
      cache.cache.remove(key);
    } else {
      cache.cache.put(key, bitmap);
    }
    // Display is posted to the handler whether or not the bitmap was cached.
    handler.post(new BitmapDisplayRunnable(bitmap, viewRef, callbackRef));
  }

  @Override public void onFailure(String error) {
    ResultKt.warn("Helpshift_DisplyImgTsk", error);
    // The future can still be null if failure arrives before submit has returned.
    if (this.future != null) {
      this.future.cancel(true);
    }
  }

  @Override public Object call() throws Exception {
    source.load(targetWidth, hardwareAccelerated, this);
    return null;
  }
}
