/*
 * Records whether search is enabled. When the model then allows search, it runs a FaqIndexRunnable
 * on a fresh background thread.
 */
package app.chat;

import android.os.Handler;
import android.os.HandlerThread;

import app.core.FaqIndexRunnable;
import app.core.ServiceHub;
import app.task.BaseTask;

import java.util.Objects;

public class IndexSearchTask extends BaseTask {
    public final NewConversationViewModel model;
    public final boolean enabled;

    public IndexSearchTask(NewConversationViewModel model, boolean enabled) {
        super( 4);
        this.model = model;
        this.enabled = enabled;
    }

    @Override
    public void execute() {
        NewConversationViewModel model = this.model;
        // Set before canSearch so the check sees the new flag.
        model.searchEnabled = enabled;
        if (model.canSearch()) {
            ServiceHub serviceHub = this.model.repository.serviceHub;
            Objects.requireNonNull(serviceHub);
            HandlerThread thread = new HandlerThread("HS-faqdm-index");
            thread.start();
            new Handler(thread.getLooper()).post(new FaqIndexRunnable(serviceHub));
            // quitSafely still delivers the runnable already posted before the looper stops, so
            // the thread ends after this one job.
            thread.quitSafely();
        }
    }
}
