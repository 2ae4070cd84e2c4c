/*
 * Starts downloads keyed by a title and merges concurrent requests for the same title, so one task
 * runs and every waiting caller hears the outcome. download records the caller's callback in
 * listeners. It may answer at once from a cached path. Otherwise it adds that caller's progress
 * and completion listeners to per-title queues held by downloadEnv. Only the first request for a
 * title builds a task, chosen by scope, Android version and storage permission, and hands it to a
 * five-thread pool. The completion logger takes and clears the title's callbacks before notifying
 * them, so a later logger for the same title finds an empty set.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.concurrent.NamedThreadFactory;
import app.config2.EventLogger;
import app.config2.RequestSigner;
import app.config2.StatusListener;
import app.config2.Visibility;
import app.device2.DeviceManager;
import app.download.DownloadTask;
import app.download.ExternalTask;
import app.download.InternalTask;
import app.download.ScopedTask;
import app.download.UrlTask;
import app.files.UriUtils;
import app.logging2.CallbackDispatcher;
import app.logging2.DownloadHandler;
import app.logging2.LogConfig;
import app.logging2.ProgressDispatcher;
import app.model.RequestSpec;
import app.paths.PathResolver;
import app.request.HttpMethod;
import app.request2.Downloader;
import app.request2.ErrorReport;
import app.request2.EventCallback;
import storage.KeyValueSettings;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager implements Downloader {
    /**
     * Shared environment used by download: context, service reference, executor, path cache, the
     * per-title listener queues and the storage permission check.
     */
    public final DownloadHandler downloadEnv;
    public static final TimeUnit TIMEOUT_UNIT = TimeUnit.SECONDS;
    /**
     * Callers waiting on each title; download and removeListeners change it only while holding
     * this object's monitor.
     */
    public Map<String, Set<EventCallback>> listeners = new HashMap<>();

    public DownloadManager(final Context context, final KeyValueSettings settings) {
        final ServiceRef ref = new ServiceRef(settings, 1);
        final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // Core and maximum sizes are both five, so the one-second keep-alive never shrinks the
        // pool, and the unbounded queue holds any extra tasks.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 1, TIMEOUT_UNIT, queue,
                new NamedThreadFactory("sp-dwnld"));
        downloadEnv = new DownloadHandler(context, ref, executor);
    }

    /**
     * A Scope value not handled by the switch throws IllegalStateException after the callback is
     * registered. For EXTERNAL_ONLY below Android Q, or with legacy storage, it throws when
     * permission is missing, after undoing this call's queues.
     */
    public void download(ErrorReport url, Scope scope, final DeviceManager deviceManager, EventCallback callback) {
        final String title = url.title;
        synchronized (this) {
            Set<EventCallback> callbacks = listeners.get(title);
            if (callbacks == null) {
                callbacks = new HashSet<>();
            }
            // The set keeps a callback once per title, so registering the same callback twice for
            // a title still yields a single notification.
            callbacks.add(callback);
            listeners.put(title, callbacks);
        }
        final RequestSpec requestSpec = new RequestSpec(url.title, url.isExternal, url.subtitle, url.url);
        // A cached file is reused only when url.isEnabled is false.
        final boolean openCache = !url.isEnabled;
        final boolean isDebug;
        Visibility visibility;
        // Maps the requested scope to the visibility that picks the task type below; only
        // INTERNAL_ONLY sets the debug flag to true.
        switch (scope) {
            case INTERNAL_ONLY:
                isDebug = true;
                visibility = Visibility.INTERNAL_ONLY;
                break;
            case EXTERNAL_ONLY:
                isDebug = false;
                visibility = Visibility.EXTERNAL_ONLY;
                break;
            case EXTERNAL_OR_INTERNAL:
                isDebug = false;
                visibility = Visibility.EXTERNAL_OR_INTERNAL;
                break;
            default:
                throw new IllegalStateException("Unsupported download Dir type");
        }
        final Visibility defaultVisibility = Visibility.INTERNAL_ONLY;
        final LogConfig logConfig = new LogConfig();
        logConfig.open = openCache;
        logConfig.debug = isDebug;
        // Because logEnabled is set true here, task selection below always goes through
        // PathResolver and the visibility switch.
        logConfig.logEnabled = true;
        logConfig.logName = "";
        logConfig.logger = visibility;
        // Signs the given header map in place through deviceManager as a GET request and returns
        // that same map.
        final RequestSigner requestSigner = new RequestSigner() {
            @Override
            public Map<String, String> sign(Map<String, String> headers) throws GeneralSecurityException {
                deviceManager.signRequest(HttpMethod.GET, headers);
                return headers;
            }
        };
        final StatusListener statusListener = new StatusListener() {
            @Override
            public void onStatus(String title, int progress) {
                // Each joined listener reports only to its own caller, and only while that caller
                // is still registered for this title.
                if (getListeners(title).contains(callback)) {
                    callback.onProgress(title, progress);
                }
            }
        };
        // On both success and failure, removeListeners first clears the title, so each callback
        // waiting at that moment gets exactly one outcome. Success passes data's string form as
        // the path.
        final EventLogger eventLogger = new EventLogger() {
            @Override
            public void log(boolean isSuccessful, String title, Object data, int code, String content_type) {
                if (isSuccessful) {
                    final String path = data.toString();
                    final Set<EventCallback> callbacks = removeListeners(title);
                    for (EventCallback callback : callbacks) {
                        callback.onMessage(title, path, content_type);
                    }
                } else {
                    final Set<EventCallback> callbacks = removeListeners(title);
                    for (EventCallback callback : callbacks) {
                        callback.onError(title, code);
                    }
                }
            }
        };
        // Reuse a previously downloaded file while it is still readable; stale entries are dropped
        if (logConfig.open) {
            String key = requestSpec.title;
            // Cached values may be URIs or plain file paths, and each is checked its own way; a
            // failed check removes the entry so it is not consulted again.
            String cachedPath = downloadEnv.pathCache.getPath(key);
            String path = null;
            if (!TextUtils.isEmpty(cachedPath)) {
                if (UriUtils.isUri(cachedPath)) {
                    if (!UriUtils.exists(downloadEnv.context, cachedPath)) {
                        downloadEnv.pathCache.removePath(key);
                    } else {
                        path = cachedPath;
                    }
                } else {
                    File file = new File(cachedPath);
                    if (!file.exists() || !file.canRead()) {
                        downloadEnv.pathCache.removePath(key);
                    } else {
                        path = cachedPath;
                    }
                }
            }
            if (!TextUtils.isEmpty(path)) {
                // On a cache hit, success is reported with code 200 and an empty content type
                // through the same logger. This caller and any others already waiting on the title
                // are notified and cleared, and no queue entry or task is created.
                eventLogger.log(true, requestSpec.title, path, 200, "");
                return;
            }
        }
        ConcurrentLinkedQueue<EventLogger> completionQueue =
                downloadEnv.completionListeners.get(requestSpec.title);
        ConcurrentLinkedQueue<StatusListener> progressQueue =
                downloadEnv.progressListeners.get(requestSpec.title);
        // Both queues present means a download for this title is already under way, so this caller
        // only joins it; otherwise this call starts it.
        if (completionQueue != null && progressQueue != null) {
            completionQueue.add(eventLogger);
            progressQueue.add(statusListener);
        } else {
            ConcurrentLinkedQueue<EventLogger> newCompletionQueue = new ConcurrentLinkedQueue<>();
            ConcurrentLinkedQueue<StatusListener> newProgressQueue = new ConcurrentLinkedQueue<>();
            newCompletionQueue.add(eventLogger);
            newProgressQueue.add(statusListener);
            // The queues are stored before the task is built, so later callers for the same title
            // join this download rather than starting a second one.
            downloadEnv.completionListeners.put(requestSpec.title, newCompletionQueue);
            downloadEnv.progressListeners.put(requestSpec.title, newProgressQueue);
            ProgressDispatcher dispatcher = new ProgressDispatcher(downloadEnv);
            CallbackDispatcher callbackDispatcher = new CallbackDispatcher(downloadEnv, logConfig);
            final DownloadTask task;
            if (!logConfig.logEnabled) {
                task = new UrlTask(requestSpec, requestSigner, dispatcher, callbackDispatcher);
            } else {
                PathResolver pathResolver = new PathResolver(requestSpec, downloadEnv.serviceRef);
                switch (logConfig.logger) {
                    case EXTERNAL_OR_INTERNAL:
                        // Worked cases: on Android Q or later without legacy storage, an
                        // InternalTask with final argument 0 is used. Below Q, or with legacy
                        // storage, an ExternalTask is used when permission is held, else an
                        // InternalTask with final argument 1.
                        task = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy())
                                ? new InternalTask(downloadEnv.context, requestSpec, pathResolver, requestSigner,
                                dispatcher, callbackDispatcher, 0)
                                : downloadEnv.hasStoragePermission() ? new ExternalTask(
                                downloadEnv.context, requestSpec, logConfig.logName, logConfig.debug,
                                pathResolver, requestSigner, dispatcher, callbackDispatcher) :
                                new InternalTask(
                                        downloadEnv.context, requestSpec, pathResolver, requestSigner, dispatcher,
                                        callbackDispatcher, 1);
                        break;
                    case EXTERNAL_ONLY:
                        // Scoped storage applies from Android Q unless the app still uses legacy storage
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                            task = new ScopedTask(downloadEnv.context, requestSpec, pathResolver, requestSigner,
                                    dispatcher, callbackDispatcher);
                            break;
                        }
                        // Undoes the queues this call just created and drops the title's callbacks
                        // before throwing, so a later request for the title starts fresh.
                        if (!downloadEnv.hasStoragePermission()) {
                            downloadEnv.completionListeners.remove(requestSpec.title);
                            downloadEnv.progressListeners.remove(requestSpec.title);
                            removeListeners(title);
                            throw new IllegalStateException("External storage permission is not granted on below Android-Q device");
                        }
                        task = new ExternalTask(
                                downloadEnv.context, requestSpec, logConfig.logName, logConfig.debug,
                                pathResolver, requestSigner, dispatcher, callbackDispatcher);
                        break;
                    case INTERNAL_ONLY:
                        task = new InternalTask(
                                downloadEnv.context, requestSpec, pathResolver, requestSigner,
                                dispatcher, callbackDispatcher, 1);
                        break;
                    default:
                        throw new IllegalStateException("Unsupported download Dir type");
                }
            }
            // When all five threads are busy the task waits in the unbounded queue.
            downloadEnv.executor.execute(task);
        }
    }

    /**
     * The copy is taken and the entry removed under the same monitor, so no callback can slip in
     * between. An unknown title yields an empty set.
     */
    public final Set<EventCallback> removeListeners(String title) {
        synchronized (this) {
            Set<EventCallback> callbacks = getListeners(title);
            synchronized (this) {
                listeners.remove(title);
                return callbacks;
            }
        }
    }

    /**
     * Returns a new set on every call, empty when the title is absent, so callers can iterate it
     * without the lock and changes to it never reach the map.
     */
    public final synchronized Set<EventCallback> getListeners(String title) {
        final Set<EventCallback> callbacks = listeners.get(title);
        return callbacks == null ? new HashSet<EventCallback>() : new HashSet<>(callbacks);
    }

}
