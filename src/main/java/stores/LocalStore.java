package stores;

import info.ConversationInfo;
import notifications.NotificationInfo;
import push.NotificationSummary;

/**
 * What the helpdesk keeps per conversation for its notifications and sync (app.core
 * NotificationStateStore): the last message, its state, the sync flag, and the summaries of
 * pushed notifications.
 */
public interface LocalStore {
    void setLastMessage(long conversationId, String message);

    /** The last message, its id and the unread count, or null when no last message is stored. */
    NotificationInfo getNotificationInfo(long conversationId);

    void setState(long conversationId, ConversationInfo conversationInfo);

    /** The pushed notifications' count and title stored under key, or null. */
    NotificationSummary getNotificationSummary(String key);

    void setFlag(long conversationId, boolean flag);
}
