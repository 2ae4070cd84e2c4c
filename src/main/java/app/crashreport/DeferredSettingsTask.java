/*
 * Callable that, when enabled, builds a settings job for its manager and settings and hands it to
 * the manager's executor, returning at once. The job runs later on that executor, and call()
 * returns null in every case, so callers get no result or completion signal from it.
 */
package app.crashreport;

import app.async.ResultSource;
import app.crashreport.core.ExecutorHolder;
import app.crashreport.core.ReportManager;
import app.crashreport.core.SettingsWork;
import app.crashreport.core.TaskRunnable;
import app.settings.SettingsProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class DeferredSettingsTask implements Callable {
  public final boolean enabled;
  public final ReportManager settingsManager;
  public final SettingsProvider reportSettings;

  public DeferredSettingsTask(boolean enabled, ReportManager settingsManager, SettingsProvider reportSettings) {
    this.enabled = enabled;
    this.settingsManager = settingsManager;
    this.reportSettings = reportSettings;
  }

  @Override
  public Object call() {
    // When disabled nothing is scheduled.
    if (enabled) {
        ReportManager manager = this.settingsManager;
        SettingsProvider settings = this.reportSettings;
        Executor executor = manager.executor;
        SettingsWork work = new SettingsWork(manager, settings);
        ExecutorService executorService = ExecutorHolder.executorService;
        ResultSource resultSource = new ResultSource<>();
        // execute() may run the task on another thread, so call() does not wait for it to finish.
        executor.execute(new TaskRunnable(work, resultSource));
    }
    return null;
  }
}
