/*
 * Shows images in ImageViews: a hit in the shared byte-sized bitmap cache is set at once, while a
 * miss becomes an ImageLoaderTask submitted to a background pool and tracked per view, so a later
 * request for the same view cancels it. The source type is chosen from the string: a local URI, an
 * http(s) URL, or a file path. Tasks post decoded bitmaps back through a main-looper handler. A
 * lazily created singleton owns a pool with core size one and maximum three, whose queue hands out
 * the newest task first.
 */
package app.image;

import app.runtime.ResultKt;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.core.SupportComponents;
import app.install.Core;

import app.runtime.AppContext;

import j7.FilePathImageSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util.DisposableBinder;

import app.concurrent.NamedThreadFactory;

/**
 * Loads images into ImageViews on a background thread pool, caching decoded bitmaps in an
 * LRU cache.
 */
public final class ImageLoader {

  /**
   * Set only by getInstance; creating an instance directly leaves it untouched.
   */
  public static ImageLoader instance;
  /**
   * Holds at most one pending task per view, since put replaces any earlier one; insertion order
   * is kept.
   */
  public final Map<ImageView, ImageLoaderTask> requests =
      new LinkedHashMap<ImageView, ImageLoaderTask>();
  public final ExecutorService executor;
  /**
   * Bound to the main looper, so tasks can deliver bitmaps to views on the UI thread.
   */
  public final Handler mainHandler;
  public BitmapCache cache;

  public ImageLoader(ExecutorService executorService) {
    this.executor = executorService;
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.cache = new BitmapCache();
  }

  /**
   * Synchronized so that concurrent first calls build a single pool; idle non-core threads end
   * after 10 seconds, and the front-insert queue makes the most recently submitted load run next.
   */
  public synchronized static ImageLoader getInstance() {
    if (instance == null) {
      ThreadPoolExecutor executor =
          new ThreadPoolExecutor(1, 3, 10, TimeUnit.SECONDS, new FrontInsertQueue<Runnable>(),
              new NamedThreadFactory("image-loader"));
      instance = new ImageLoader(executor);
    }
    return instance;
  }

  public void cancelAll() {
    // Copies the values first, because cancelRequest removes from the map and would break an
    // iteration over it.
    List<ImageLoaderTask> loaderTasks = new ArrayList<ImageLoaderTask>(this.requests.values());
    // Iterate and cancel all requests
    for (ImageLoaderTask loaderTask : loaderTasks) {
      cancelRequest(loaderTask.viewRef.get());
    }
    this.requests.clear();
  }

  public final void cancelRequest(final ImageView view) {
    // Removes the view's pending task; cancel(true) interrupts a running load, while a task whose
    // future is null is only forgotten.
    final ImageLoaderTask request = this.requests.remove(view);
    if (request != null && request.future != null) {
      request.future.cancel(true);
    }
  }

  public void display(final String uriString, final ImageView view,
      Drawable placeholderDrawable, SuccessCallback callback) {
    // Width is read before anything else; a view not yet laid out reports 0, and that value goes
    // to the task as the target width.
    int targetWidth = view.getWidth();
    cancelRequest(view);
    if (placeholderDrawable != null) {
      view.setImageDrawable(placeholderDrawable);
    }
    // A null string leaves only the placeholder, if any, and the callback is not called.
    if (uriString != null) {
      // The lookup uses the raw string, but tasks store entries under the source's getCacheKey, so
      // a hit depends on the two matching.
      final Bitmap bitmap = cache.getBitmap(uriString);
      if (bitmap != null) {
        view.setImageBitmap(bitmap);
        if (callback != null) {
          // On a cache hit the callback runs synchronously on the caller's thread.
          callback.onSuccess();
        }
      } else {
        ImageSource imageSource;
        if (DisposableBinder.isLocalUri(uriString)) {
          imageSource = new UriImageSource(Uri.parse(uriString));
        } else if (!uriString.isEmpty()
            && (uriString.startsWith("https://") || uriString.startsWith("http://"))) {
          // URL sources pull the message store, container and support components from global
          // AppContext, so those must be initialised before a remote load.
          imageSource = new UrlImageSource(uriString, ((SupportComponents)AppContext.supportComponents)
              .getMessageStore(), ((Core)AppContext.core).container, AppContext.supportComponents);
        } else {
          imageSource = new FilePathImageSource(uriString);
        }
        ImageLoaderTask loaderTask = new ImageLoaderTask(imageSource, targetWidth,
            view.isHardwareAccelerated(), view, callback, this.cache, mainHandler);
        // Registered before submit so that a cancel can find it; the future is attached only after
        // submit returns.
        requests.put(view, loaderTask);
        try {
          loaderTask.future = executor.submit(loaderTask);
        } catch (RejectedExecutionException ree) {
          ResultKt.logException("Helpshift_DisplyImgTsk",
              "Rejected execution of image loader task", ree);
        }
      }
    }
  }

  /**
   * Same flow as display but with an explicit target width and no callback.
   */
  public void displayWithSize(String imagePath, final ImageView view,
      Drawable placeholderDrawable, int targetWidth) {
    cancelRequest(view);
    if (placeholderDrawable != null) {
      view.setImageDrawable(placeholderDrawable);
    }
    if (imagePath == null) {
      return;
    }
    final Bitmap bitmap = cache.getBitmap(imagePath);
    if (bitmap != null) {
      view.setImageBitmap(bitmap);
    } else {
      // Every miss here goes through FileBitmapLoader, so even URL-like strings are treated as
      // file paths.
      ImageSource imageSource = new FileBitmapLoader(imagePath);
      ImageLoaderTask loaderTask = new ImageLoaderTask(imageSource, targetWidth,
          view.isHardwareAccelerated(), view, null, cache, mainHandler);
      requests.put(view, loaderTask);
      try {
        loaderTask.future = executor.submit(loaderTask);
      } catch (RejectedExecutionException ree) {
        ResultKt.logException("Helpshift_DisplyImgTsk",
            "Rejected execution of image loader task", ree);
      }
    }
  }
}
