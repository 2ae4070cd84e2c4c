package app.faq.tasks;

import app.config.ObservableRecord;
import app.conversation2.IssueConversation;
import app.core.AccountContext;
import app.core.ConversationStore;
import app.core.SupportComponents;

import issues.FeatureFlags;
import issues.IssueUtils;

import java.util.List;

/**
 * One user's conversations (ConversationRegistry keeps one per user): the open one, and the name
 * and email the user gave for the next one.
 */
public class ConversationRepository {
    public final AccountContext platform;
    public final SupportComponents components;
    public final ObservableRecord record;
    public final ConversationStore conversationStore;
    public final FeatureFlags featureFlags;
    public String userName;
    public String userEmail;

    public ConversationRepository(AccountContext platform, SupportComponents components, ObservableRecord record) {
        this.platform = platform;
        this.components = components;
        this.record = record;
        this.conversationStore = new ConversationStore(components.context);
        this.featureFlags = components.featureFlags;
    }

    /** Takes the name and email the user record holds. */
    public void initialize() {
        userName = record.subtitle;
        userEmail = record.url;
    }

    /** The user's newest conversation while it is still active, else null. */
    public IssueConversation getOpenConversation() {
        List<IssueConversation> conversations = (List<IssueConversation>) conversationStore.findById(record.timestamp).value;
        if (conversations == null || conversations.isEmpty()) {
            return null;
        }
        IssueConversation newest = IssueUtils.findNewest(conversations);
        return newest.isAvailable() ? newest : null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
