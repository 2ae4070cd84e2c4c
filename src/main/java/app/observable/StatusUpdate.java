package app.observable;

import app.conversation.LoadState;

/** The loading state of the conversation's history. */
public class StatusUpdate extends Observable {
    public LoadState state;
}
