package app.common;

import app.chat.InboxListener;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A conversation's messages, with the screen (listener) that a changed message is reported to
 * while the conversation shows.
 */
public class MessageList<T> extends ArrayList<T> {
    public InboxListener listener;

    public MessageList() {
    }

    public MessageList(Collection<? extends T> items) {
        super(items);
    }
}
