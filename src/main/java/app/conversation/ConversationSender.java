package app.conversation;

import app.config.ObservableRecord;
import app.conversation.task.ChatScreen;

/**
 * A message of the user's side that sends itself to the helpdesk (a text, an answer to a text
 * input, an accepted review): SendReplyTask hands it the user and the conversation.
 */
public interface ConversationSender {
    /** Posts the message to the conversation's route; failures throw app.error.AppException. */
    void send(ObservableRecord user, ChatScreen chatScreen);
}
