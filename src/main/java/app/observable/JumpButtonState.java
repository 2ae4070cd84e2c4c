package app.observable;

/** The chat's jump-to-bottom button: value is whether it shows, hasNewMessage whether it marks unread messages. */
public class JumpButtonState extends BooleanState {
    public boolean hasNewMessage;

    /** Notifies only when the marker actually changes. */
    public void setHasNewMessage(boolean hasNewMessage) {
        if (this.hasNewMessage != hasNewMessage) {
            this.hasNewMessage = hasNewMessage;
            notifyObservers(this);
        }
    }
}
