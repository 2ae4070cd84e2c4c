package records;

import info.ConversationInfo;

/**
 * What the helpdesk keeps beside one conversation (data.MessageDatabase, table
 * conversation_records): its last message with that message's id and the unread count, the
 * conversation's state, and whether its messages are synced (null: never set, which counts as
 * on). Changed through a Builder that starts from the stored record.
 */
public class ConversationRecord {
    public final long conversationId;
    public final String lastMessage;
    public final long lastMessageId;
    public final int unreadCount;
    public final ConversationInfo conversationInfo;
    public final Boolean syncEnabled;

    public ConversationRecord(Builder builder) {
        this.conversationId = builder.conversationId;
        this.lastMessage = builder.lastMessage;
        this.lastMessageId = builder.lastMessageId;
        this.unreadCount = builder.unreadCount;
        this.conversationInfo = builder.conversationInfo;
        this.syncEnabled = builder.flag;
    }

    public static class Builder {
        public final long conversationId;
        public String lastMessage;
        public long lastMessageId;
        public int unreadCount;
        public ConversationInfo conversationInfo;
        public Boolean flag;

        public Builder(long conversationId) {
            this.conversationId = conversationId;
        }

        public Builder(ConversationRecord record) {
            this.conversationId = record.conversationId;
            this.lastMessage = record.lastMessage;
            this.lastMessageId = record.lastMessageId;
            this.unreadCount = record.unreadCount;
            this.conversationInfo = record.conversationInfo;
            this.flag = record.syncEnabled;
        }

        public ConversationRecord build() {
            return new ConversationRecord(this);
        }
    }
}
