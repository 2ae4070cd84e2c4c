package app.environment;

import android.os.Handler;
import android.os.Looper;

import app.auth.AuthErrorNotifier;
import app.config.ConfigStore;
import app.core.AccountContext;
import app.core.SupportComponents;
import app.executor.TaskExecutor;
import app.task.BaseTask;
import storage.KeyValueSettings;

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
    /** The helpdesk's settings, kept on the Android platform's device. */
    public final ConfigStore configStore;

    public ChatEnvironment(AccountContext platform) {
        this.platform = platform;
        this.authErrorNotifier = new AuthErrorNotifier(this);
        this.configStore = platform instanceof SupportComponents
                ? new ConfigStore(new KeyValueSettings(((SupportComponents) platform).context)) : null;
    }

    /** Runs the task on the main thread (the screens' updates). */
    public void post(BaseTask task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
