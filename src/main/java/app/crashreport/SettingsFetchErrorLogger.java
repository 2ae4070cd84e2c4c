/*
 * Continuation that logs a failed settings fetch together with its exception, and returns null
 * either way.
 */
package app.crashreport;

import android.util.Log;

import app.async.Continuation;
import app.async.PendingResult;

public class SettingsFetchErrorLogger implements Continuation<Void, Object> {

  @Override
  public Object then(PendingResult<Void> task) {
    if (!task.isSuccessful()) {
      Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
    }
    return null;
  }
}
