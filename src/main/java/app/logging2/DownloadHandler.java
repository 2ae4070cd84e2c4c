package app.logging2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import app.config2.EventLogger;
import app.config2.StatusListener;
import app.core.ServiceRef;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * DownloadManager's state: the pool its tasks run on, the listeners of each running download by
 * key, and the cache of finished ones. The listener maps and the cache go by two names each: the
 * manager registers through completionListeners, progressListeners and pathCache, the dispatchers
 * read eventCallbacks, statusCallbacks and logger; each pair is one object.
 */
public class DownloadHandler {
    public final Context context;
    public final ServiceRef serviceRef;
    public final ThreadPoolExecutor executor;
    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<EventLogger>> completionListeners = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<StatusListener>> progressListeners = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<EventLogger>> eventCallbacks = completionListeners;
    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<StatusListener>> statusCallbacks = progressListeners;
    public final DownloadCache pathCache;
    public final DownloadCache logger;

    public DownloadHandler(Context context, ServiceRef serviceRef, ThreadPoolExecutor executor) {
        this.context = context;
        this.serviceRef = serviceRef;
        this.executor = executor;
        this.pathCache = new DownloadCache(serviceRef == null ? null : serviceRef.provider);
        this.logger = pathCache;
    }

    /** Whether the app may write to shared external storage (needed below Android Q). */
    public boolean hasStoragePermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
