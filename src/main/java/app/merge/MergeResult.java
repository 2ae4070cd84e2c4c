package app.merge;

import java.util.List;

/**
 * What merging a conversation's messages from the server gave: the messages as they were before
 * (copies), the server's messages that were new, and the stored ones that took the server's values.
 */
public class MergeResult {
    public final List existing;
    public final List newMessages;
    public final List updatedMessages;

    public MergeResult(List existing, List newMessages, List updatedMessages) {
        this.existing = existing;
        this.newMessages = newMessages;
        this.updatedMessages = updatedMessages;
    }
}
