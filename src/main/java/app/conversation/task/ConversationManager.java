package app.conversation.task;

import app.conversation2.IssueConversation;
import app.task.BaseTask;

import sync.SyncStatus;

import java.util.List;

/**
 * What the chat screen's CSAT dialog, adapter and presenter ask of the user's conversation
 * manager (UserConversationManager is the one).
 */
public interface ConversationManager {
    /** The conversations handed to the manager. */
    List<IssueConversation> getConversations();

    /** Whether the conversation's footer asks for a rating (CSAT) now. */
    boolean shouldShowCsat(IssueConversation conversation);

    /** The user said the agent's resolution did not help. */
    void setResolutionRejected(IssueConversation conversation, boolean rejected);

    /** Records where the conversation's rating stands (its CSAT state) and keeps it. */
    void setCsatState(IssueConversation conversation, SyncStatus state);

    /** Runs the task on the manager's background runner. */
    void runAsync(BaseTask task);
}
