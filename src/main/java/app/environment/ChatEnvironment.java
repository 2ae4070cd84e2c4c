package app.environment;

import android.os.Handler;
import android.os.Looper;

import app.auth.AuthErrorNotifier;
import app.config.ConfigStore;
import app.config.UserStore;
import app.core.AccountContext;
import app.core.SupportComponents;
import app.executor.TaskExecutor;
import app.faq.sync.SyncExecutor;
import app.fetch.SdkEventBus;
import app.task.BaseTask;

import storage.KeyValueStore;

import java.util.concurrent.Executors;

/** The helpdesk's running state for one install: its stores, dispatcher and session. */
public class ChatEnvironment {
    /** The device the helpdesk runs on. */
    public final AccountContext platform;
    /** Tells the open screens when the server refuses the user's auth token. */
    public final AuthErrorNotifier authErrorNotifier;
    /** The locale that dates are shown and read in. */
    public final LocaleSource localeSource = new LocaleSource();
    /** Runs background tasks one at a time, in the order submitted. */
    public final TaskExecutor taskRunner = new TaskExecutor(Executors.newSingleThreadExecutor());
    /** Runs background tasks side by side. */
    public final TaskExecutor parallelWorker = new TaskExecutor(Executors.newCachedThreadPool());
    /** The helpdesk's settings: the Android platform's key-value settings. */
    public final ConfigStore configStore;
    /** The platform's key-value storage, the one the settings are kept in. */
    public final KeyValueStore storage;
    /** The helpdesk's users. */
    public final UserStore userStore = new UserStore();
    /** Hands pending analytics events and FAQ marks to their senders. */
    public final SdkEventBus eventBus = new SdkEventBus();
    /** Made on first use (Core.getTaskExecutor). */
    public SyncExecutor syncExecutor;

    public ChatEnvironment(AccountContext platform) {
        this.platform = platform;
        this.authErrorNotifier = new AuthErrorNotifier(this);
        SupportComponents components = platform instanceof SupportComponents ? (SupportComponents) platform : null;
        this.configStore = components != null
                ? new ConfigStore(components.keyValueSettings, components.featureFlags) : null;
        this.storage = components != null ? (KeyValueStore) components.keyValueSettings.store : null;
    }

    /** Runs the task on the background runner once delayMillis have passed. */
    public void runDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> taskRunner.submit(task).start(), delayMillis);
    }

    /** Runs the task on the main thread (the screens' updates). */
    public void post(BaseTask task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
