/*
 * Calls helper.b with the FAQ id and the mark flag. When that throws an AppException whose type is
 * not NON_RETRIABLE, the mark is saved locally, a FAQ event carrying the status code is published,
 * and the exception is rethrown.
 */
package app.faq.sync;

import app.support2.AvatarCacheStore;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.fetch.SdkEventBus;
import app.task.BaseTask;
import storage.KeyValueSettings;

import java.util.HashMap;

public class MarkFaqTask extends BaseTask {

    public final FaqHelper helper;
    public final String faqId;
    public final boolean marked;

    public MarkFaqTask(FaqHelper helper, String faqId, boolean marked) {
        super(4);
        this.helper = helper;
        this.faqId = faqId;
        this.marked = marked;
    }

    @Override
    public void execute() {
        try {
            this.helper.b(this.faqId, this.marked);
        } catch (AppException e) {
            // A NON_RETRIABLE failure is swallowed: nothing is stored, published or rethrown.
            if (e.errorType != ConversationErrorType.NON_RETRIABLE) {
                // Keep the failed mark event in local storage under "key_faq_mark_event"
                AvatarCacheStore store = helper.c;
                HashMap<String, Boolean> markEvents = store.getFaqMarkEvents();
                // Entries are keyed by FAQ id, so a repeated failure for the same FAQ overwrites
                // the earlier flag.
                markEvents.put(faqId, marked);
                ((KeyValueSettings) store.delegate).setValue("key_faq_mark_event", markEvents);
                helper.a.eventBus.publish(SdkEventBus.EventType.FAQ, e.getStatusCode());
                throw e;
            }
        }
    }
}
