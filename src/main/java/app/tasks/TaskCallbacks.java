/*
 * Declares a nested listener whose onComplete receives a Google Play services Task.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

public interface TaskCallbacks<T> {

  public interface OnResultListener<T> {
    void onComplete(Task<T> task);
  }
}
