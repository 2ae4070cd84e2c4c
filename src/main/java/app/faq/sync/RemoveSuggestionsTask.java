/*
 * Builds a request for /faqs/<publishId>/, hands the response label to a new FaqListBuilder
 * through Q, and passes the result to callback.f. A CONTENT_UNCHANGED failure ends the task
 * without calling the callback. Every other AppException reaches callback.c with its status code,
 * after any cleanup.
 */
package app.faq.sync;

import android.text.TextUtils;

import app.runtime.ResultKt;
import app.common.TaskCallback;
import app.core.ConversationStore;
import app.core.FaqListBuilder;
import app.core.SupportComponents;
import data.MessageDatabase;
import app.core.MessageStore;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.http.ErrorCodes;
import app.network.AnalyticsRequest;
import app.request.RequestPart;
import app.task.BaseTask;

import java.util.HashMap;
import java.util.Objects;

/**
 * Fetches a single FAQ by its publish id. On either of the two matching error codes the
 * stored FAQ suggestion (when requested) and the poller entry for that FAQ are cleared.
 */
public class RemoveSuggestionsTask extends BaseTask {

    public final FaqHelper service;
    public final String language;
    public final boolean removeSuggestions;
    public final String publishId;
    public final TaskCallback callback;

    public RemoveSuggestionsTask(FaqHelper service, String language,
                                 boolean removeSuggestions,
                                 String publishId, TaskCallback callback) {
        super(4);
        this.service = service;
        this.language = language;
        this.removeSuggestions = removeSuggestions;
        this.publishId = publishId;
        this.callback = callback;
    }

    @Override
    public void execute() {
        try {
            HashMap<String, String> data = new HashMap<>();
            String fallbackLanguage = language;
            // When removeSuggestions is true, edfl is forced to "true" and the configuration is
            // not read; otherwise it mirrors defaultFallbackLanguageEnable.
            data.put("edfl", String.valueOf(removeSuggestions ? true : service.a.configStore.isEnabled("defaultFallbackLanguageEnable")));
            String targetUrl = "/faqs/" + publishId + "/";
            AnalyticsRequest builder = new AnalyticsRequest(data);
            // The task's language goes to service.c as the second argument, where the list fetch
            // passes null.
            service.c(builder, fallbackLanguage);
            RequestPart response = ((AnalyticsRequest) service.a(targetUrl)).d(builder);

            // Throws NullPointerException, which is not caught below, when service.b is null.
            Objects.requireNonNull((SupportComponents) service.b);
            FaqListBuilder listBuilder = new FaqListBuilder();
            callback.f(listBuilder.Q(response.label));
        } catch (AppException e) {
            if (e.errorType != ConversationErrorType.CONTENT_UNCHANGED) {
                int code = e.getStatusCode();
                // Cleanup runs only for ErrorCodes.e or ErrorCodes.f. Any other code still reaches
                // callback.c, but nothing is removed.
                if (code == ErrorCodes.e.intValue() || code == ErrorCodes.f.intValue()) {
                    if (removeSuggestions) {
                        MessageStore store = ((SupportComponents) this.service.b).getConversationStore();
                        String publishId = this.publishId;
                        String language = this.language;
                        MessageDatabase database = ((ConversationStore) store).database;
                        // The delete holds the lock on the database object, so it cannot
                        // interleave with other code that synchronizes on the same instance.
                        synchronized (database) {
                            // A null or empty publish id or language skips the delete, but the
                            // poller entry below is still cleared.
                            if (!TextUtils.isEmpty(publishId) && !TextUtils.isEmpty(language)) {
                                try {
                                    String[] whereArgs = {publishId, language};
                                    database.openHelper.getWritableDatabase()
                                            .delete("faq_suggestions", "publish_id = ? AND language = ?", whereArgs);
                                } catch (Exception ex) {
                                    // A failed delete is logged and ignored, so the poller call
                                    // and callback.c still run.
                                    ResultKt.l("Helpshift_ConverDB", "Error in removeAdminFAQSuggestion", ex);
                                }
                            }
                        }
                    }
                    String targetUrl = "/faqs/" + this.publishId + "/";
                    ((SupportComponents) this.service.b).getPollerMerger().B(targetUrl, "");
                }
                callback.c(code);
            }
        }
    }
}
