package app.environment;

import app.config.ObservableRecord;

/**
 * Each helpdesk user's conversations (app.chat4.ConversationRegistry keeps one repository per
 * user): the active user's and any given user's. The result takes the type of the caller's
 * variable (an app.faq.tasks.ConversationRepository).
 */
public interface Repository {
    <T> T getConversationRepository();

    <T> T findRepository(ObservableRecord user);
}
