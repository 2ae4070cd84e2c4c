/*
 * Sync source for a single conversation, backed by a mode-1 LocalDataSource keyed by the
 * conversation id. canSync returns true while local pages remain. Otherwise it compares that
 * conversation's createdAt with the user's other local conversations. Once any of them is older,
 * it latches the source as stale, so later calls return false without reading the store again.
 */
package chat.source;

import app.validate.CollectionUtils;
import app.conversation2.IssueConversation;
import app.core.AccountContext;
import app.core.SupportComponents;
import app.config.ObservableRecord;

import java.util.List;

public class ConversationSyncSource extends SyncSource {
    public boolean stale = false;
    public AccountContext storeProvider;
    public ObservableRecord identity;
    public Long conversationId;

    public ConversationSyncSource(AccountContext storeProvider, ObservableRecord identity,
                                  Long conversationId, SyncManager manager, long startTime) {
        super(new LocalDataSource(
                        ((SupportComponents) storeProvider).getConversationHandler(),
                        conversationId), manager,
                startTime);
        this.storeProvider = storeProvider;
        this.identity = identity;
        this.conversationId = conversationId;
    }

    @Override
    public boolean canSync() {
        // Nothing here clears stale, so the store lookup below runs only until the first stale
        // result.
        if (stale) {
            return false;
        } else if (dataSource.canLoadMore) {
            return true;
        } else {
            List<IssueConversation> localIssues = (List<IssueConversation>)
                    ((SupportComponents) storeProvider).
                            getConversationHandler().findById(identity.timestamp).value;
            if (CollectionUtils.isEmpty(localIssues)) {
                return manager.isEnabled();
            }
            // This stays 0 when no local conversation matches the id, and then the loop below can
            // never mark the source stale. Example: a target createdAt of 500 and another
            // conversation at 300 gives 500 > 300, so the source turns stale.
            long targetCreatedAt = 0;
            for (IssueConversation issue : localIssues) {
                if (issue.readTimestamp.equals(this.conversationId)) {
                    targetCreatedAt = issue.createdAt;
                    break;
                }
            }
            for (IssueConversation issue : localIssues) {
                if (!issue.readTimestamp.equals(this.conversationId)) {
                    if (targetCreatedAt > issue.createdAt) {
                        stale = true;
                        return false;
                    }
                }
            }
            return manager.isEnabled();
        }
    }
}
