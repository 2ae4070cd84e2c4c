package app.chat;

import app.attachment.ConversationInfo;
import app.error.ErrorType;

import java.util.ArrayList;

/** The new-conversation screen as its view model drives it (ConversationActionHandler draws it). */
public interface NewConversationRenderer {
    void showConversationStartedMessage();

    void showError(ErrorType errorType);

    void showConversation();

    /** Shows the user's open conversation (its local id) in place of creating a new one. */
    default void showConversation(Long conversationId) {
        showConversation();
    }

    void exit();

    /** Shows the attachment the user picked for the new conversation, full size. */
    default void showAttachmentPreview(ConversationInfo attachment) {
    }

    void onConversationCreated(long markedAsRead);

    /** Shows the FAQs found for the typed description instead of creating a conversation. */
    void showSearchResults(ArrayList results);
}
