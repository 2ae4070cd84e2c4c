package app.support2;

import app.conversation.Message;
import app.conversation2.IssueConversation;
import app.core.AccountContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A conversation's stored messages indexed for matching the server's copies: primary by the
 * server's id, secondary by the id the app gave the message before it was sent (clientId), which
 * the server echoes back. Messages without the id are left out of that index.
 */
public class MessageIndex {
    public final IssueConversation conversation;
    public final AccountContext platform;
    public final Map<String, Message> primary = new HashMap<>();
    public final Map<String, Message> secondary = new HashMap<>();

    public MessageIndex(IssueConversation conversation, List<Message> messages, AccountContext platform) {
        this.conversation = conversation;
        this.platform = platform;
        if (messages == null) {
            return;
        }
        for (Message message : messages) {
            if (message.id != null) {
                primary.put(message.id, message);
            }
            if (message.clientId != null) {
                secondary.put(message.clientId, message);
            }
        }
    }
}
