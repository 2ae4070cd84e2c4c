/*
 * Pulls older conversation history from the server for one identity and merges it into local
 * storage. isEnabled reads a per-user syncEnabled flag from the stored conversation record. sync
 * fetches from the createdAt of the first stored message, saves the returned flag, and hands the
 * returned conversations to the ConversationRegistry. sync is synchronized, so concurrent calls on
 * one manager run one at a time.
 */
package chat.source;

import app.support.AppUtils;
import app.conversation2.IssueConversation;
import app.core.AccountContext;
import app.core.ConversationStore;
import app.core.NotificationStateStore;
import app.core.SupportComponents;
import app.conversation.task.UserConversationManager;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.error.ErrorType;
import app.environment.ChatEnvironment;
import records.ConversationRecord;
import app.chat4.ConversationRegistry;
import remote.ConversationHistoryFetcher;
import result.DataResult;
import stores.LocalStore;
import app.config.ObservableRecord;

import java.util.List;

public class SyncManager {
    public ConversationHistoryFetcher apiService;
    public ConversationRegistry messageHandler;
    public LocalStore conversationDb;
    public ConversationStore tokenStore;
    public ObservableRecord identity;
    public ChatEnvironment apiClient;

    public SyncManager(AccountContext storeProvider, ChatEnvironment apiClient,
                       ObservableRecord identity, UserConversationManager actionDispatcher) {
        this.apiClient = apiClient;
        this.identity = identity;
        tokenStore = ((SupportComponents) storeProvider).getConversationHandler();
        conversationDb = ((SupportComponents) storeProvider).getIssueStore();
        apiService = new ConversationHistoryFetcher((SupportComponents) storeProvider, apiClient,
                identity);
        messageHandler = new ConversationRegistry((SupportComponents) storeProvider,
                (SupportComponents) storeProvider, identity, actionDispatcher);
    }

    public boolean isEnabled() {
        ConversationRecord record =
                ((NotificationStateStore) conversationDb).database.getConversationRecord(identity.timestamp);
        // A missing record and a null flag both count as enabled.
        if (record != null) {
            Boolean enabled = record.syncEnabled;
            if (enabled != null) return enabled;
        }
        return true;
    }

    public synchronized boolean sync() {
        if (!isEnabled()) {
            return false;
        }
        String createdAt = tokenStore.getFirstMessageCreatedAt(identity.timestamp);
        // With no stored first message there is no point to fetch from, so nothing is requested.
        if (AppUtils.isBlank(createdAt)) {
            return false;
        } else {
            DataResult ret = null;
            try {
                ret = apiService.fetch(createdAt);
            } catch (AppException e) {
                ErrorType type = e.errorType;
                // Auth failures are reported to the environment's notifier before the exception is
                // rethrown; other errors are rethrown unchanged.
                if (type == ConversationErrorType.INVALID_AUTH_TOKEN
                        || type == ConversationErrorType.AUTH_TOKEN_NOT_PROVIDED) {
                    apiClient.authErrorNotifier.handleAuthError(identity,
                            type);
                }
                throw e;
            }
            // The flag is stored before the conversations are merged, so a failure in
            // syncConversations still leaves the new flag saved.
            conversationDb.setFlag(identity.timestamp,
                    ret.flag);
            messageHandler.syncConversations((List<IssueConversation>)
                    ret.data);
            return true;
        }
    }
}
