/*
 * Sync source over all of a user's local conversations: it builds a mode-0 LocalDataSource from
 * the identity, and sync stays possible while local pages remain or the manager has sync enabled.
 */
package chat.source;

import app.core.AccountContext;
import app.core.SupportComponents;
import app.config.ObservableRecord;

public class CacheSyncSource extends SyncSource {
    public CacheSyncSource(AccountContext storeProvider, ObservableRecord identity,
                           SyncManager manager, long startTime) {
        super(new LocalDataSource(identity,
                ((SupportComponents) storeProvider).getConversationHandler()), manager, startTime);
    }

    @Override
    public boolean canSync() {
        return dataSource.canLoadMore || manager.isEnabled();
    }
}
