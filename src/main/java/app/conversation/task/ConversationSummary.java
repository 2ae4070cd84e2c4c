/*
 * Immutable row data for the inbox, filled positionally by
 * ConversationPresenter.getConversationSummaries; the constructor accepts a title but does not
 * store it.
 */
package app.conversation.task;

import app.status.ConversationStatus;

public class ConversationSummary {

    public final long id;
    public final int position;
    public final String preview;
    public final boolean hasUnread;
    public final ConversationStatus status;
    public final boolean archived;
    public final long lastUpdated;

    /**
     * Arguments are matched only by position, so passing two longs or two booleans in swapped
     * order still compiles but fills the wrong fields.
     */
    public ConversationSummary(long id,
                               int position,
                               String preview,
                               long lastUpdated,
                               String title,
                               boolean hasUnread,
                               ConversationStatus status,
                               boolean archived) {
        this.id = id;
        this.position = position;
        this.preview = preview;
        this.hasUnread = hasUnread;
        this.status = status;
        this.archived = archived;
        this.lastUpdated = lastUpdated;
    }
}
