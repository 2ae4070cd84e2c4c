package app.concurrency;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs submitted work one task at a time off the main thread; mainHandler posts to the main
 * thread once the work submitted before the post has run, so a main-thread step (the install)
 * sees what that work (the prepare step) set up.
 */
public class MainDispatcher implements TaskDispatcher {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message message, long uptimeMillis) {
            worker.execute(() -> super.sendMessageAtTime(message, uptimeMillis));
            return true;
        }
    };

    @Override
    public void submit(Runnable task) {
        worker.execute(task);
    }
}
