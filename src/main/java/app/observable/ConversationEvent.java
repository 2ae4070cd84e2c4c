package app.observable;

import app.attachment.ConversationInfo;

/**
 * What the new-conversation form's observers are told when the image it shows changes (the
 * header card): the attachment info with the image's url, title and time; null info hides it.
 */
public class ConversationEvent {
    public final ConversationInfo conversationInfo;

    public ConversationEvent(ConversationInfo conversationInfo) {
        this.conversationInfo = conversationInfo;
    }
}
