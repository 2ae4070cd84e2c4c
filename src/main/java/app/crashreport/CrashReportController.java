/*
 * Holds what crash reporting works with: an analytics provider, a log writer and breadcrumb source
 * that can be replaced later, and a list of log listeners. The constructor installs default writer
 * and breadcrumbs, then registers a callback on the provider, which must be an AgeGroupPicker or
 * the cast throws ClassCastException.
 */
package app.crashreport;

import app.analytics.AnalyticsClient;
import app.components.AgeGroupPicker;
import app.crashreport.breadcrumbs.BreadcrumbSource;
import app.crashreport.logging.DefaultLogWriter;
import app.crashreport.logging.LogListener;
import app.crashreport.logging.LogWriter;
import app.support.DefaultBreadcrumbSource;
import app.tasks.TaskCallbacks;

import java.util.ArrayList;
import java.util.List;

public class CrashReportController {
  public final TaskCallbacks<AnalyticsClient> analyticsProvider;

  /**
   * Volatile, so a writer swapped in on one thread is seen by others without locking.
   */
  public volatile LogWriter logFileManager;

  public final List<LogListener> listeners = new ArrayList<>();
  public volatile BreadcrumbSource breadcrumbs;

  public CrashReportController(TaskCallbacks<AnalyticsClient> analyticsProvider) {
    DefaultLogWriter defaultLogWriter = new DefaultLogWriter();
    DefaultBreadcrumbSource defaultBreadcrumbs = new DefaultBreadcrumbSource(2);
    this.analyticsProvider = analyticsProvider;
    this.logFileManager = defaultLogWriter;
      this.breadcrumbs = defaultBreadcrumbs;
      CrashReportControllerCallback callback = new CrashReportControllerCallback(this, 2);
      AgeGroupPicker analyticsDeferredProxy = (AgeGroupPicker) analyticsProvider;
      analyticsDeferredProxy.addCallback(callback);
  }
}
