/*
 * Keeps decoded bitmaps in an LRU cache keyed by string and sized in bytes, so eviction follows
 * real bitmap memory.
 */
package app.image;

import app.runtime.ResultKt;

import android.graphics.Bitmap;


import androidx.collection.LruCache;

public class BitmapCache {
  public final LruCache<String, Bitmap> cache;

  public BitmapCache() {
    // The budget is 15% of the maximum heap, capped at 8 MiB; for example, a 32 MiB heap gives
    // about 4.8 MiB, and a 256 MiB heap hits the cap.
    int maxSize = Math.round(0.15f * Runtime.getRuntime().maxMemory());

    if (maxSize >= 8 * 1024 * 1024) {
      maxSize = 8 * 1024 * 1024;
    }

    this.cache = new LruCache<String, Bitmap>(maxSize) {
      @Override
      public int sizeOf(String key, Bitmap value) {
        // Each entry counts as its allocated byte size, in the same unit as maxSize.
        return value.getAllocationByteCount();
      }
    };
  }

  public Bitmap getBitmap(String path) {
    ResultKt.logDebug("Helpshift_BtmpLruCache", "Bitmap loaded from cache with key: " + path, null, null);
    return this.cache.get(path);
  }
}
