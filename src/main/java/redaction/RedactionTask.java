/*
 * Runs the redaction of one conversation record as a background task. It resets the record's
 * repository, flags the stored conversation record and drops its conversation info, then sets the
 * config state back to NOT_STARTED. Last, it moves the job to COMPLETED, which deletes the
 * redaction entry and notifies the job's callback.
 */
package redaction;

import app.config.ConfigStore;
import app.config.ObservableRecord;
import app.config.RecordState;
import app.conversation.task.ConversationPresenter;
import app.core.NotificationStateStore;
import app.faq.tasks.ConversationRepository;
import records.ConversationRecord;
import stores.LocalStore;
import app.task.BaseTask;

import java.lang.ref.WeakReference;

public class RedactionTask extends BaseTask {
    public final RedactionJob job;

    public RedactionTask(final RedactionJob redactionJob) {
        super(4);
        job = redactionJob;
    }

    @Override
    public void execute() {
        final ConversationRepository conversationRepository = job.key_queue.repositories.findRepository(job.key);
        conversationRepository.syncLock.release();
        synchronized (ConversationRepository.LOCK) {
            conversationRepository.invalidate();
            WeakReference<ConversationPresenter> presenterRef = conversationRepository.presenterRef;
            if (presenterRef != null) {
                presenterRef.clear();
            }
            LocalStore localStore = conversationRepository.localStore;
            long localId = conversationRepository.record.timestamp;
            NotificationStateStore androidLocalStore = (NotificationStateStore) localStore;
            ConversationRecord.Builder builder = androidLocalStore.getStateBuilder(localId);
            // The rebuilt record keeps whatever the builder loaded for localId except these two
            // fields.
            builder.flag = Boolean.TRUE;
            builder.conversationInfo = null;
            androidLocalStore.database.saveConversationRecord(builder.build());
        }
        ConfigStore configStore = job.key_queue.configStore;
        ObservableRecord key = job.key;
        synchronized (configStore) {
            configStore.setState(key, RecordState.NOT_STARTED);
        }
        // Runs last, so the callback hears of completion only after the record and config changes
        // above are done.
        job.transition(RedactionState.IN_PROGRESS, RedactionState.COMPLETED);
    }
}
