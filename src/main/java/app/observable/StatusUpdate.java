package app.observable;

import app.conversation.LoadState;

/** The loading state of the conversation's history. */
public class StatusUpdate extends Observable {
    public LoadState state;

    /** Notifies only when the state actually changes. */
    public void setState(LoadState state) {
        if (this.state != state) {
            this.state = state;
            notifyObservers(this);
        }
    }
}
