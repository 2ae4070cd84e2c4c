package app.viewstate;

import app.attachment.ConversationInfo;
import app.observable.Observable;

/**
 * The attachment field of a form (the new-conversation form, the chat's reply box): the picked
 * attachment, whether the field takes taps, and whether a pick is under way.
 */
public class AttachmentState extends Observable {
    /** The picked attachment; null while none is picked. */
    public ConversationInfo attachment;
    public boolean clickable = true;
    /** A picker was launched and its answer has not come back yet. */
    public boolean pending;

    /** The picked file's path; null while nothing is picked. */
    public String getFilePath() {
        return attachment != null ? attachment.filePath : null;
    }

    /** Sets the picked attachment (null clears it) and tells the field's observers. */
    public void setAttachment(ConversationInfo attachment) {
        this.attachment = attachment;
        notifyChange(this);
    }

    public void setPending(boolean pending) {
        this.pending = pending;
        notifyChange(this);
    }

    public void notifyChange(Object value) {
        notifyObservers(value);
    }
}
