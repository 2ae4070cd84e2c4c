package app.environment;

import app.analytics.AnalyticsEventType;
import app.config.ObservableRecord;
import app.core.AccountContext;

import java.util.Map;

/**
 * Each helpdesk user's conversations (app.chat4.ConversationRegistry keeps one repository per
 * user): the active user's and any given user's. The result takes the type of the caller's
 * variable (an app.faq.tasks.ConversationRepository).
 */
public interface Repository {
    <T> T getConversationRepository();

    <T> T findRepository(ObservableRecord user);

    /**
     * Hands an event of the active user's conversations on to the host app's listener (the
     * analytics manager records it separately); callback, when given, hears when it was handed on.
     */
    default void trackEvent(AnalyticsEventType type, Map<String, Object> data, Runnable callback) {
        AccountContext.delegate.onEvent(type, data);
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Told which environment it serves when the environment takes it (ChatEnvironment
     * setConversations), so that the repositories it makes can reach the server through it.
     */
    default void attach(ChatEnvironment environment) {
    }
}
