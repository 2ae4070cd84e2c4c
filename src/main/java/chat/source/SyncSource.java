/*
 * Pairs a DataSource with a SyncManager and a start time; each subclass decides in canSync whether
 * syncing can continue.
 */
package chat.source;

import app.validate.CollectionUtils;
import app.conversation2.IssueConversation;

import java.util.List;

public abstract class SyncSource {
    public final SyncManager manager;
    public final DataSource dataSource;
    public final long startTime;

    public SyncSource(DataSource dataSource, SyncManager manager,
                      long startTime) {
        this.dataSource = dataSource;
        this.manager = manager;
        this.startTime = startTime;
    }

    public abstract boolean canSync();

    /**
     * Marks the data source exhausted when the fetched page is null or empty, or holds
     * conversations with no messages at all; otherwise canLoadMore is left unchanged.
     */
    public final void updateExhausted(List<IssueConversation> issueItems) {
        if (CollectionUtils.isEmpty(issueItems)) {
            dataSource.canLoadMore = false;
            return;
        }
        int itemCount = 0;
        for (IssueConversation issue : issueItems) {
            itemCount += issue.items.size();
        }
        if (itemCount == 0) {
            dataSource.canLoadMore = false;
        }
    }
}
