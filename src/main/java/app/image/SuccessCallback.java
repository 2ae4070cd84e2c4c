/*
 * No-argument callback that ImageLoader invokes after setting a cached bitmap on a view.
 */
package app.image;

public interface SuccessCallback {
  void onSuccess();
}
