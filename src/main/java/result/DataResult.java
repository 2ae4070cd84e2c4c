package result;

/**
 * What a fetch of the user's conversation history gave back
 * (remote.ConversationHistoryFetcher.fetch): the conversations read (data, a List of
 * IssueConversation) and whether the server holds older ones still to fetch (flag, which
 * SyncManager stores as the user's sync flag).
 */
public class DataResult {
    public final boolean flag;
    public final Object data;

    public DataResult(boolean flag, Object data) {
        this.flag = flag;
        this.data = data;
    }
}
