/*
 * Keeps per-conversation notification state as ConversationRecord rows in MessageDatabase, and
 * reads push notification summaries from a JSON string in key-value settings. Each setter reads
 * the current record through getStateBuilder, changes one field and saves the whole record while
 * holding this store's lock. Because of this, setters on the same store cannot interleave and lose
 * one another's fields.
 */
package app.core;

import android.content.Context;

import data.MessageDatabase;
import info.ConversationInfo;
import notifications.NotificationInfo;
import push.NotificationSummary;
import records.ConversationRecord;
import storage.KeyValueSettings;
import stores.LocalStore;
import app.support.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationStateStore implements LocalStore {
    public MessageDatabase database;
    public KeyValueSettings preferences;

    public NotificationStateStore(Context context, KeyValueSettings keyValueSettings) {
        this.database = MessageDatabase.getInstance(context);
        this.preferences = keyValueSettings;
    }

    /**
     * Returns a builder seeded from the stored record, or an empty builder for conversation j when
     * there is none. Callers change one field, so the other stored fields survive the save.
     */
    public final synchronized ConversationRecord.Builder getStateBuilder(long j) {
        ConversationRecord conversationRecord = this.database.getConversationRecord(j);
        if (conversationRecord == null) {
            return new ConversationRecord.Builder(j);
        }
        return new ConversationRecord.Builder(conversationRecord);
    }

    @Override
    public synchronized void setLastMessage(long j, String str) {
        ConversationRecord.Builder stateBuilder = getStateBuilder(j);
        stateBuilder.lastMessage = str;
        this.database.saveConversationRecord(stateBuilder.build());
    }

    /**
     * Returns null when there is no record or when its last message is blank. Otherwise it carries
     * the last message, its id and the unread count.
     */
    @Override
    public synchronized NotificationInfo getNotificationInfo(long j) {
        NotificationInfo notificationInfo;
        ConversationRecord conversationRecord = this.database.getConversationRecord(j);
        notificationInfo = null;
        if (conversationRecord != null) {
            String str = conversationRecord.lastMessage;
            long lastMessageId = conversationRecord.lastMessageId;
            int unreadCount = conversationRecord.unreadCount;
            if (!AppUtils.isBlank(str)) {
                notificationInfo = new NotificationInfo(str, lastMessageId, unreadCount);
            }
        }
        return notificationInfo;
    }

    @Override
    public synchronized void setState(long j, ConversationInfo conversationInfo) {
        ConversationRecord.Builder stateBuilder = getStateBuilder(j);
        stateBuilder.conversationInfo = conversationInfo;
        this.database.saveConversationRecord(stateBuilder.build());
    }

    /**
     * Not synchronized, and it reads the settings instead of the database. The stored JSON maps
     * keys to objects. Example: {"c1":{"notification_count":3,"notification_title":"Hi"}} with str
     * "c1" gives count 3 and title "Hi". A missing key gives null, and so do blank data, malformed
     * JSON and a missing field. The third constructor argument is fixed at 1.
     */
    @Override
    public NotificationSummary getNotificationSummary(String str) {
        NotificationSummary notificationSummary;
        String string = this.preferences.getString("push_notification_data");
        if (AppUtils.isBlank(string)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(string);
            if (jSONObject.has(str)) {
                JSONObject jSONObject2 = jSONObject.getJSONObject(str);
                notificationSummary = new NotificationSummary(jSONObject2.getInt("notification_count"), jSONObject2.getString("notification_title"), 1);
            } else {
                notificationSummary = null;
            }
            return notificationSummary;
        } catch (JSONException unused) {
            return null;
        }
    }

    @Override
    public synchronized void setFlag(long j, boolean flag) {
        // This is the same read-modify-write as setLastMessage, under this store's lock.
        ConversationRecord.Builder stateBuilder = getStateBuilder(j);
        stateBuilder.flag = flag;
        this.database.saveConversationRecord(stateBuilder.build());
    }
}
