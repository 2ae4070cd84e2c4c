package app.concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs submitted work one task at a time off the main thread; mainHandler posts to it. */
public class MainDispatcher implements TaskDispatcher {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void submit(Runnable task) {
        worker.execute(task);
    }
}
