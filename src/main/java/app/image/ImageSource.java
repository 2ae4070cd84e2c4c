/*
 * Loads a bitmap for a target width through a callback and names its cache key.
 */
package app.image;

import android.graphics.Bitmap;

import di.ResultCallback;

public interface ImageSource {
  void load(int targetWidth, boolean hardwareAccelerated,
      ResultCallback<Bitmap, String> callback);

  String getCacheKey();
}
