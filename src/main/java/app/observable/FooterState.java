package app.observable;

import app.conversation.ConversationFooterState;

/** What the chat list's footer row shows (NONE: no footer). */
public class FooterState extends Observable {
    public ConversationFooterState state = ConversationFooterState.NONE;

    /** Notifies only when the state actually changes. */
    public void setState(ConversationFooterState state) {
        if (this.state != state) {
            this.state = state;
            notifyObservers(this);
        }
    }
}
