/*
 * Presents exactly one conversation to the chat screen in SINGLE view mode. A list update or an
 * accepted single-conversation update can swap the held conversation. Each swap, like setListener,
 * points the new conversation's items at the same listener, so message changes keep reaching the
 * screen.
 */
package app.conversation.task;

import app.chat.InboxListener;
import app.config.ObservableRecord;
import app.conversation2.IssueConversation;
import app.core.AccountContext;
import app.core.ConversationItem;
import app.environment.ChatEnvironment;
import chat.source.SyncSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's presenter for one conversation (ViewMode.SINGLE): the user's open conversation, or the
 * new one that the user's first text files. A changed message of it reports to the listener.
 */
public class SingleConversationPresenter extends ConversationPresenter {
    /**
     * Methods below use this without a null check, so it must hold a conversation whose items are
     * non-null.
     */
    public IssueConversation conversation;

    public SingleConversationPresenter(AccountContext bridge, ChatEnvironment env, ObservableRecord eventBus,
                                       SyncSource repo, UserConversationManager controller, IssueConversation conversation) {
        super(bridge, env, eventBus, repo, controller);
        this.conversation = conversation;
    }

    @Override
    public ViewMode getViewMode() {
        return ViewMode.SINGLE;
    }

    @Override
    public void setListener(InboxListener listener) {
        this.listener = listener;
        conversation.items.listener = listener;
    }

    @Override
    public void updateConversations(List<IssueConversation> conversations) {
        // An empty list keeps the current conversation; otherwise the last entry wins, so three
        // conversations give index 2.
        if (!conversations.isEmpty()) {
            conversation = conversations.get(conversations.size() - 1);
            conversation.items.listener = listener;
        }
    }

    @Override
    public void onConversationUpdated(IssueConversation updatedConversation) {
        // An update that isCurrentConversation rejects is ignored and leaves the listener where it
        // was.
        if (isCurrentConversation(updatedConversation)) {
            conversation = updatedConversation;
            conversation.items.listener = listener;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public List<IssueConversation> getConversations() {
        // Built anew on each call, so callers can change the list without touching the presenter.
        List<IssueConversation> conversations = new ArrayList<>();
        conversations.add(conversation);
        return conversations;
    }

    @Override
    public IssueConversation getCurrentConversation() {
        return conversation;
    }

    @Override
    public ConversationItem getDisplayInfo() {
        return toDisplayItem(conversation);
    }

    @Override
    public boolean isResolutionPending() {
        // Only RESOLUTION_REQUESTED counts as pending; a rejected or closed resolution gives
        // false.
        return conversation.resolutionStatus == app.status.ConversationStatus.RESOLUTION_REQUESTED;
    }
}
