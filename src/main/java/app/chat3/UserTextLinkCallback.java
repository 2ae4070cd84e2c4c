/*
 * Forwards link events from a user text message to the conversation adapter, which must be a
 * ConversationAdapter. A tap opens the URL as a deep link for this message, and a dismissal shows
 * the no-apps notice. Events are dropped while the binder has no listener.
 */
package app.chat3;

import app.conversation.Message;
import helpers.TextLinkHelper;
import app.chat2.ConversationAdapter;

public class UserTextLinkCallback implements TextLinkHelper.Callback{
    public final UserTextBinder binder;
    public final Message message;

    public UserTextLinkCallback(UserTextBinder binder, Message message) {
        this.binder = binder;
        this.message = message;
    }

    @Override
    public void onLinkTapped(String url) {
        if (binder.listener != null) {
            ((ConversationAdapter) binder.listener).openDeepLink(url, message);
        }
    }

    @Override
    public void onLinkDismissed() {
        if (binder.listener != null) {
            ((ConversationAdapter) binder.listener).showNoAppsForAttachment();
        }
    }
}
