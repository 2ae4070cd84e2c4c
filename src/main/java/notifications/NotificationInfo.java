package notifications;

/** A conversation's last message, its id and the count of unread messages, for a notification. */
public class NotificationInfo {
    public final String lastMessage;
    public final long lastMessageId;
    public final int unreadCount;

    public NotificationInfo(String lastMessage, long lastMessageId, int unreadCount) {
        this.lastMessage = lastMessage;
        this.lastMessageId = lastMessageId;
        this.unreadCount = unreadCount;
    }
}
