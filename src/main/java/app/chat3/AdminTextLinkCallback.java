/*
 * Forwards link events from a message's TextLinkHelper to the conversation adapter. A tapped URL
 * is opened as a deep link tied to this message, and a dismissal shows the no-apps notice.
 */
package app.chat3;

import app.conversation.Message;
import helpers.TextLinkHelper;
import app.chat2.ConversationAdapter;

public class AdminTextLinkCallback implements TextLinkHelper.Callback {
    public final AdminTextMessageBinder binder;
    public final Message message;

    public AdminTextLinkCallback(AdminTextMessageBinder binder, Message message) {
        this.binder = binder;
        this.message = message;
    }

    @Override
    public void onLinkTapped(String url) {
        // The binder's listener is read at event time and must be a ConversationAdapter. When it
        // is null, the event is dropped.
        MessageAdapter.Listener listener = binder.listener;
        if (listener != null) {
            ((ConversationAdapter) listener).openDeepLink(url, message);
        }
    }

    @Override
    public void onLinkDismissed() {
        MessageAdapter.Listener listener = binder.listener;
        if (listener != null) {
            ((ConversationAdapter) listener).showNoAppsForAttachment();
        }
    }
}
