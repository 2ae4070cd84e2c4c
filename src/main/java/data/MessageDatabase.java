/*
 * Keeps the helpdesk's conversations, messages and per-conversation records in SQLite, through the
 * one DatabaseHelper that getInstance creates. Each table has a mapper from object to
 * ContentValues and one from cursor to object; the private text, number and flag helpers turn
 * possibly NULL columns into Java values. Every method that opens the database is synchronized on
 * the instance, and the unsynchronized ones only delegate to those. Failures are logged and come
 * back as a false flag, -1, null or a partial result instead of an exception.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.conversation.AuthorInfo;
import app.conversation.Message;
import app.conversation.MessageType;
import app.conversation.TextMessage;
import app.conversation.SendState;
import app.conversation.UserTextMessage;
import app.conversation2.IssueConversation;
import app.runtime.ResultKt;
import app.status.ConversationStatus;
import app.storage.DataResult;
import app.validate.CollectionUtils;

import info.ConversationInfo;
import records.ConversationRecord;
import sqlite.DatabaseHelper;
import sync.SyncStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The helpdesk's conversations (table issues, keyed by the conversation's readTimestamp) and their
 * messages (table messages, keyed by the message's localId), one instance per process. A read
 * message comes back as a TextMessage of its stored type, with its body, author, ids and times.
 */
public class MessageDatabase {
    private static final String TAG = "MessageDatabase";
    /** The process's instance; a test's fresh start (TestApp) drops it. */
    public static MessageDatabase instance;
    /**
     * Opened again on each call through getReadableDatabase or getWritableDatabase; nothing here
     * closes it.
     */
    public final DatabaseHelper openHelper;

    private MessageDatabase(Context context) {
        this.openHelper = new DatabaseHelper(context);
    }

    /**
     * Synchronized so that two threads calling first at the same time cannot create two helpers
     * over the same file; later calls return the stored instance and ignore context.
     */
    public static synchronized MessageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDatabase(context);
        }
        return instance;
    }

    /**
     * The _id column is not written, because readTimestamp is the row key that updateConversations
     * matches on. firstSeenAt is stored in user_local_id. A null resolutionStatus is stored as
     * NULL, and a null state as SyncStatus.NONE's value.
     */
    public ContentValues toContentValues(IssueConversation conversation) {
        ContentValues values = new ContentValues();
        values.put("user_local_id", conversation.firstSeenAt);
        values.put("uid", conversation.uid);
        values.put("email", conversation.email);
        values.put("author_id", conversation.authorId);
        values.put("publish_id", conversation.publishId);
        values.put("issue_id", conversation.issueId);
        values.put("conversation_id", conversation.conversationId);
        values.put("type", conversation.type);
        values.put("title", conversation.title);
        values.put("description", conversation.description);
        values.put("language", conversation.language);
        values.put("app_version", conversation.appVersion);
        values.put("platform_id", conversation.platformId);
        values.put("created_at", conversation.createdAt);
        values.put("last_seen_at", conversation.lastSeenAt);
        values.put("resolution_status", conversation.resolutionStatus == null ? null : conversation.resolutionStatus.name());
        values.put("sync_status", conversation.state == null ? SyncStatus.NONE.getValue() : conversation.state.getValue());
        values.put("start_seq", conversation.startSeq);
        values.put("end_seq", conversation.endSeq);
        values.put("draft", conversation.draft);
        values.put("unread_count", conversation.unreadCount);
        values.put("last_message_id", conversation.lastMessageId);
        values.put("is_published", conversation.isPublished);
        values.put("is_loading", conversation.isLoading);
        values.put("is_failed", conversation.isFailed);
        values.put("is_deleted", conversation.isDeleted);
        values.put("is_archived", conversation.isArchived);
        values.put("is_resolved", conversation.isResolved);
        values.put("has_pending_message", conversation.hasPendingMessage);
        return values;
    }

    /**
     * Reverses toContentValues: readTimestamp comes from _id, and a NULL resolution_status gives a
     * null status instead of failing in valueOf.
     */
    private IssueConversation readConversation(Cursor cursor) {
        String status = text(cursor, "resolution_status");
        IssueConversation conversation = new IssueConversation(text(cursor, "publish_id"),
                status == null ? null : ConversationStatus.valueOf(status), text(cursor, "platform_id"),
                cursor.getLong(cursor.getColumnIndexOrThrow("created_at")), text(cursor, "conversation_id"),
                text(cursor, "language"), text(cursor, "app_version"), text(cursor, "type"), text(cursor, "issue_id"));
        conversation.readTimestamp = number(cursor, "_id");
        conversation.firstSeenAt = cursor.getLong(cursor.getColumnIndexOrThrow("user_local_id"));
        conversation.uid = text(cursor, "uid");
        conversation.email = text(cursor, "email");
        conversation.authorId = text(cursor, "author_id");
        conversation.title = text(cursor, "title");
        conversation.description = text(cursor, "description");
        conversation.lastSeenAt = cursor.getLong(cursor.getColumnIndexOrThrow("last_seen_at"));
        conversation.state = SyncStatus.fromInt(cursor.getInt(cursor.getColumnIndexOrThrow("sync_status")));
        conversation.startSeq = number(cursor, "start_seq");
        conversation.endSeq = number(cursor, "end_seq");
        conversation.draft = text(cursor, "draft");
        conversation.unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
        conversation.lastMessageId = text(cursor, "last_message_id");
        conversation.isPublished = flag(cursor, "is_published");
        conversation.isLoading = flag(cursor, "is_loading");
        conversation.isFailed = flag(cursor, "is_failed");
        conversation.isDeleted = flag(cursor, "is_deleted");
        conversation.isArchived = flag(cursor, "is_archived");
        conversation.isResolved = flag(cursor, "is_resolved");
        conversation.hasPendingMessage = flag(cursor, "has_pending_message");
        return conversation;
    }

    /**
     * A null selection matches every row. On an exception the flag is false and the list holds
     * only the rows read before the failure.
     */
    private synchronized DataResult queryConversations(String selection, String[] args) {
        List<IssueConversation> conversations = new ArrayList<>();
        try (Cursor cursor = openHelper.getReadableDatabase().query("issues", null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                conversations.add(readConversation(cursor));
            }
            return new DataResult(true, conversations);
        } catch (Exception e) {
            ResultKt.logException(TAG, "Error in reading conversations", e);
            return new DataResult(false, conversations);
        }
    }

    /** The first conversation the selection finds, or null. */
    public IssueConversation queryConversation(String selection, String[] args) {
        // The success flag is dropped, so a failed read and an empty one both give null here,
        // unless the failure came after at least one row was read.
        List<IssueConversation> conversations = (List<IssueConversation>) queryConversations(selection, args).value;
        return conversations.isEmpty() ? null : conversations.get(0);
    }

    /** The conversations of the user with this local id. */
    public DataResult findConversationById(long userLocalId) {
        return queryConversations("user_local_id = ?", new String[]{String.valueOf(userLocalId)});
    }

    /**
     * All updates share one transaction. If any throws, endTransaction runs without
     * setTransactionSuccessful, so every update is rolled back and false is returned. A
     * conversation whose readTimestamp matches no row changes nothing and still counts as success.
     * An empty list returns true.
     */
    public synchronized boolean updateConversations(List<IssueConversation> conversations) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (IssueConversation conversation : conversations) {
                db.update("issues", toContentValues(conversation), "_id = ?",
                        new String[]{String.valueOf(conversation.readTimestamp)});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            ResultKt.logException(TAG, "Error in updating conversations", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The author columns are written only when an author is set, and localId is not written
     * because it is the _id key.
     */
    private ContentValues toContentValues(Message message) {
        ContentValues values = new ContentValues();
        values.put("server_id", message.id);
        values.put("conversation_id", message.conversationId);
        values.put("body", message.body);
        values.put("type", message.messageType.getValue());
        if (message.author != null) {
            values.put("author_name", message.author.name);
            values.put("author_id", message.author.authorId);
            values.put("author_type", message.author.authorType.name());
        }
        values.put("created_at", message.createdAt);
        values.put("epoch_time_created_at", message.timestamp);
        values.put("read_at", message.readTimestamp);
        return values;
    }

    /**
     * Public and unsynchronized: it reads only the cursor it is given, so it relies on the
     * caller's open query. The type is matched by value against every MessageType. A NULL or
     * unknown type leaves type null, and the row is read as a TextMessage with a null type.
     */
    public Message readMessage(Cursor cursor) {
        String typeValue = text(cursor, "type");
        MessageType type = null;
        for (MessageType candidate : MessageType.values()) {
            if (candidate.getValue().equals(typeValue)) {
                type = candidate;
            }
        }
        String authorType = text(cursor, "author_type");
        AuthorInfo author = authorType == null ? null : new AuthorInfo(text(cursor, "author_name"),
                text(cursor, "author_id"), AuthorInfo.AuthorType.valueOf(authorType));
        // The epoch column fills the message's time; created_at is read separately below as text.
        long created = cursor.getLong(cursor.getColumnIndexOrThrow("epoch_time_created_at"));
        Message message;
        if (type == MessageType.USER_TEXT) {
            // The chat reads a user's text as UserTextMessage. The store keeps texts once they are
            // sent or filed and holds no send state, so one read back counts as sent.
            UserTextMessage text = new UserTextMessage(null, null, created, author);
            text.id = text(cursor, "server_id");
            text.sendState = SendState.SENT;
            message = text;
        } else {
            message = new TextMessage(text(cursor, "server_id"), null, null, created, author, type);
        }
        message.body = text(cursor, "body");
        message.createdAt = text(cursor, "created_at");
        message.localId = number(cursor, "_id");
        message.conversationId = number(cursor, "conversation_id");
        message.readTimestamp = number(cursor, "read_at");
        return message;
    }

    /**
     * Same contract as queryConversations: rows read before an exception are returned with a false
     * flag.
     */
    public synchronized DataResult queryMessages(String selection, String[] args) {
        List<Message> messages = new ArrayList<>();
        try (Cursor cursor = openHelper.getReadableDatabase().query("messages", null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                messages.add(readMessage(cursor));
            }
            return new DataResult(true, messages);
        } catch (Exception e) {
            ResultKt.logException(TAG, "Error in reading messages", e);
            return new DataResult(false, messages);
        }
    }

    /**
     * Keeps the query's success flag. The value is the first matching message, or null when none
     * matched. So a false flag together with a null value means the read failed, while a true flag
     * with null means there was no such row.
     */
    private DataResult firstMessage(String selection, String value) {
        DataResult result = queryMessages(selection, new String[]{value});
        List<Message> messages = (List<Message>) result.value;
        return new DataResult(result.success, messages.isEmpty() ? null : messages.get(0));
    }

    public DataResult getMessageById(Long localId) {
        return firstMessage("_id = ?", String.valueOf(localId));
    }

    public DataResult getMessageByUid(String serverId) {
        return firstMessage("server_id = ?", serverId);
    }

    /** The new row's id, or -1 when the insert failed. */
    public synchronized long insertMessage(Message message) {
        try {
            return openHelper.getWritableDatabase().insert("messages", null, toContentValues(message));
        } catch (Exception e) {
            ResultKt.logException(TAG, "Error in inserting a message", e);
            return -1L;
        }
    }

    /** The new rows' ids in the messages' order, all in one transaction. */
    public synchronized DataResult insertMessages(List<Message> messages) {
        List<Long> ids = new ArrayList<>();
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Message message : messages) {
                ids.add(db.insert("messages", null, toContentValues(message)));
            }
            db.setTransactionSuccessful();
            return new DataResult(true, ids);
        } catch (Exception e) {
            ResultKt.logException(TAG, "Error in inserting messages", e);
            return new DataResult(false, ids);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Wraps the message in a one-element list, so a single update has the same transaction and
     * result rules as updateMessages.
     */
    public boolean updateMessage(Message message) {
        List<Message> messages = new ArrayList<>();
        messages.add(message);
        return updateMessages(messages);
    }

    /**
     * Rows are matched on localId; a message whose localId is null is matched against the string
     * "null" and so updates nothing.
     */
    public synchronized boolean updateMessages(List<Message> messages) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Message message : messages) {
                db.update("messages", toContentValues(message), "_id = ?", new String[]{String.valueOf(message.localId)});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            ResultKt.logException(TAG, "Error in updating messages", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * One transaction for the whole list, so either every delete is kept or, after an exception,
     * none is; messages with no matching _id are skipped silently.
     */
    public synchronized boolean deleteMessages(List<Message> messages) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Message message : messages) {
                db.delete("messages", "_id = ?", new String[]{String.valueOf(message.localId)});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            ResultKt.logException(TAG, "Error in deleting messages", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * How many messages of these types (null: of any type) each conversation holds; conversations
     * with none are left out.
     */
    public synchronized Map<Long, Integer> countByType(List<Long> conversationIds, String[] types) {
        Map<Long, Integer> counts = new HashMap<>();
        if (conversationIds.isEmpty()) {
            return counts;
        }
        List<String> args = new ArrayList<>();
        for (Long id : conversationIds) {
            args.add(String.valueOf(id));
        }
        String sql = "SELECT conversation_id, COUNT(*) FROM messages WHERE conversation_id IN ("
                + CollectionUtils.makePlaceholders(conversationIds.size()) + ")";
        if (types != null) {
            for (String type : types) {
                args.add(type);
            }
            sql += " AND type IN (" + CollectionUtils.makePlaceholders(types.length) + ")";
        }
        sql += " GROUP BY conversation_id";
        try (Cursor cursor = openHelper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                counts.put(cursor.getLong(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            // The error is only logged, so the caller gets the counts read before the failure,
            // which can be an empty map.
            ResultKt.logException(TAG, "Error in counting messages", e);
        }
        return counts;
    }


    /** The record kept beside conversation id (table conversation_records), or null. */
    public synchronized ConversationRecord getConversationRecord(long id) {
        try (Cursor cursor = openHelper.getReadableDatabase().query("conversation_records", null,
                "conversation_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ConversationRecord.Builder builder = new ConversationRecord.Builder(id);
            builder.lastMessage = text(cursor, "last_message");
            Long lastMessageId = number(cursor, "last_message_id");
            builder.lastMessageId = lastMessageId == null ? 0L : lastMessageId;
            Long unreadCount = number(cursor, "unread_count");
            builder.unreadCount = unreadCount == null ? 0 : unreadCount.intValue();
            String info = text(cursor, "conversation_info");
            builder.conversationInfo = info == null ? null : new ConversationInfo(info);
            Long syncEnabled = number(cursor, "sync_enabled");
            builder.flag = syncEnabled == null ? null : syncEnabled == 1L;
            return builder.build();
        } catch (Exception e) {
            ResultKt.logException(TAG, "Error in reading conversation record", e);
            return null;
        }
    }

    /** Stores record in place of the one kept for its conversation. */
    public synchronized void saveConversationRecord(ConversationRecord record) {
        ContentValues values = new ContentValues();
        values.put("conversation_id", record.conversationId);
        values.put("last_message", record.lastMessage);
        values.put("last_message_id", record.lastMessageId);
        values.put("unread_count", record.unreadCount);
        values.put("conversation_info", record.conversationInfo == null ? null : record.conversationInfo.json);
        // Mirrors getConversationRecord's reading: true is stored as 1, false as 0, and null as
        // NULL, so the three states survive a round trip.
        values.put("sync_enabled", record.syncEnabled == null ? null : (record.syncEnabled ? 1 : 0));
        try {
            // CONFLICT_REPLACE deletes any row that clashes on a unique column before inserting,
            // so all of the record's columns are written afresh. A failure is only logged, and the
            // caller cannot tell that the record was not stored.
            openHelper.getWritableDatabase().insertWithOnConflict("conversation_records", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            ResultKt.logException(TAG, "Error in storing conversation record", e);
        }
    }

    /**
     * NULL gives null instead of the cursor's default value. getColumnIndexOrThrow throws
     * IllegalArgumentException for an absent column, which the readers' catch blocks turn into a
     * logged failure.
     */
    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static Long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /**
     * Only exactly 1 is true; 0, any other number and NULL all read as false.
     */
    private static boolean flag(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column)) == 1;
    }
}
