/*
 * Stores conversations and their messages in a shared MessageDatabase instance obtained from the
 * context. Each message write decides between insert and update by looking the message up first by
 * its local id, or by its server id when no local id is set. insertConversations writes the
 * conversation rows in one transaction and then passes the messages of the rows that were inserted
 * to saveMessages. Some methods lock the database object, some lock this store instance, and
 * getMessages locks both.
 */
package app.core;

import app.runtime.ResultKt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.conversation2.IssueConversation;
import data.MessageDatabase;
import app.conversation.Message;
import app.storage.DataResult;
import sqlite.DatabaseHelper;
import stores.ConversationLocalStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class ConversationStore implements ConversationLocalStore {
    /**
     * Obtained through MessageDatabase.getInstance, so other stores built from a context reach the
     * same database object, and blocks synchronized on it serialize with theirs.
     */
    public final MessageDatabase database;

    public ConversationStore(Context context) {
        this.database = MessageDatabase.getInstance(context);
    }

    /**
     * Deletes every messages row whose conversation_id equals j. It returns true unless delete
     * throws, so a conversation with zero matching rows still reports success.
     */
    @Override
    public boolean deleteMessages(long j) {
        MessageDatabase messageDatabase = this.database;
        boolean deleted;
        synchronized (messageDatabase) {
            deleted = true;
            String[] args = {String.valueOf(j)};
            try {
                messageDatabase.openHelper.getWritableDatabase().delete("messages", "conversation_id= ? ", args);
            } catch (Exception e) {
                ResultKt.logException("Helpshift_ConverDB", "Error deleting messages for : " + j, e);
                deleted = false;
            }
        }
        return deleted;
    }

    /**
     * Passes the writable database to resetTables while holding the database lock. Nothing is
     * caught here, so a failure propagates to the caller.
     */
    @Override
    public void resetDatabase() {
        MessageDatabase messageDatabase = this.database;
        synchronized (messageDatabase) {
            DatabaseHelper openHelper = messageDatabase.openHelper;
            openHelper.resetTables(openHelper.getWritableDatabase());
        }
    }

    /**
     * Here j is a user local id, not a conversation id. The query joins issues to messages, sorts
     * by epoch_time_created_at ascending and keeps one row, so the result is the created_at text
     * of that user's earliest message. It is null when the user has no messages or when the query
     * throws.
     */
    @Override
    public String getFirstMessageCreatedAt(long j) {
        MessageDatabase messageDatabase = this.database;
        String createdAt;
        synchronized (messageDatabase) {
            String[] args = {String.valueOf(j)};
            Cursor cursor = null;
            createdAt = null;
            try {
                cursor = messageDatabase.openHelper.getReadableDatabase().rawQuery("SELECT messages.created_at AS message_create_at FROM issues INNER JOIN messages ON issues._id = messages.conversation_id WHERE issues.user_local_id = ? ORDER BY messages.epoch_time_created_at  ASC LIMIT 1", args);
                if (cursor.moveToFirst()) {
                    createdAt = cursor.getString(cursor.getColumnIndex("message_create_at"));
                }
            } catch (Exception e) {
                ResultKt.logException("Helpshift_ConverDB", "Error in read messages", e);
            } finally {
                // Closing in finally releases the cursor on both the normal path and the exception
                // path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return createdAt;
    }

    /**
     * Holds this store's lock. With no local id and no server id the message is inserted. With
     * only a server id, an existing row is looked up by that id: its local id is copied onto the
     * message and the row is updated, otherwise the message is inserted. With a local id, the row
     * is updated if found and inserted otherwise. An insert result of -1 leaves localId unchanged.
     * Example: localId null, id "abc" stored under local id 7 gives localId 7 and an update.
     */
    @Override
    public synchronized void saveMessage(Message message) {
        Long id = message.localId;
        String uid = message.id;
        if (id == null && uid == null) {
            long insertMessage = this.database.insertMessage(message);
            if (insertMessage != -1L) {
                message.localId = insertMessage;
            }
        } else if (id == null && uid != null) {
            Message message2 = (Message) this.database.getMessageByUid(uid).value;
            if (message2 == null) {
                long insertMessage = this.database.insertMessage(message);
                if (insertMessage != -1L) {
                    message.localId = insertMessage;
                }
            } else {
                message.localId = message2.localId;
                this.database.updateMessage(message);
            }
        } else if ((Message) this.database.getMessageById(id).value == null) {
            long insertMessage = this.database.insertMessage(message);
            if (insertMessage != -1L) {
                message.localId = insertMessage;
            }
        } else {
            this.database.updateMessage(message);
        }
    }

    /**
     * Classifies messages the same way saveMessage does, but collects inserts in arrayList and
     * updates in arrayList2 so that each group is written in one batch. Unlike saveMessage, a
     * failed lookup returns false before anything is written. An empty list returns true without
     * touching the database.
     */
    @Override
    public synchronized boolean saveMessages(List<Message> list) {
        if (list.size() == 0) {
            return true;
        }
        ArrayList<Message> arrayList = new ArrayList<>();
        ArrayList<Message> arrayList2 = new ArrayList<>();
        for (Message message : list) {
            Long id = message.localId;
            String uid = message.id;
            if (id == null && uid == null) {
                arrayList.add(message);
            } else if (id == null && uid != null) {
                DataResult messageByUid = this.database.getMessageByUid(uid);
                if (!messageByUid.success) {
                    return false;
                }
                Message existing = (Message) messageByUid.value;
                if (existing == null) {
                    arrayList.add(message);
                } else {
                    message.localId = existing.localId;
                    arrayList2.add(message);
                }
            } else {
                DataResult messageById = this.database.getMessageById(id);
                if (!messageById.success) {
                    return false;
                }
                if ((Message) messageById.value == null) {
                    arrayList.add(message);
                } else {
                    arrayList2.add(message);
                }
            }
        }
        // The returned ids line up with arrayList by index. Example: three new messages with ids
        // [12, -1, 14] give local ids 12 and 14 to the first and third messages, and the second
        // keeps a null localId.
        DataResult insertMessages = this.database.insertMessages(arrayList);
        if (!insertMessages.success) {
            return false;
        }
        List insertedIds = (List) insertMessages.value;
        for (int i = 0; i < arrayList.size(); i++) {
            long insertedId = (Long) insertedIds.get(i);
            if (insertedId != -1L) {
                arrayList.get(i).localId = insertedId;
            }
        }
        // The updates run even when some inserts returned -1, and the method's result is then the
        // update result alone.
        return this.database.updateMessages(arrayList2);
    }

    /**
     * Looks up one conversation by its _id column under the database lock.
     */
    @Override
    public IssueConversation getConversation(Long l) {
        MessageDatabase messageDatabase = this.database;
        IssueConversation issueConversation;
        synchronized (messageDatabase) {
            issueConversation = messageDatabase.queryConversation("_id = ?", new String[]{String.valueOf(l)});
        }
        return issueConversation;
    }

    /**
     * Holds only this store's lock, not the database lock.
     */
    @Override
    public synchronized DataResult findById(long j) {
        return this.database.findConversationById(j);
    }

    /**
     * Takes this store's lock and then the database lock, and returns the messages whose
     * conversation_id equals j.
     */
    @Override
    public synchronized DataResult getMessages(long j) {
        MessageDatabase messageDatabase = this.database;
        DataResult dataResult;
        synchronized (messageDatabase) {
            dataResult = messageDatabase.queryMessages("conversation_id = ?", new String[]{String.valueOf(j)});
        }
        return dataResult;
    }

    /**
     * Wraps the conversation in a one-element list so that it can go through updateConversations.
     * This path only updates and never inserts.
     */
    @Override
    public void saveConversation(IssueConversation issueConversation) {
        MessageDatabase messageDatabase = this.database;
        synchronized (messageDatabase) {
            ArrayList<IssueConversation> conversations = new ArrayList<>();
            conversations.add(issueConversation);
            messageDatabase.updateConversations(conversations);
        }
    }

    public boolean insertConversations(List<IssueConversation> list) {
        if (list.size() == 0) {
            return true;
        }
        // Conversations without an author id get a random UUID before conversion, so the stored
        // row and the in-memory object carry the same value.
        for (IssueConversation issueConversation : list) {
            if (issueConversation.authorId == null) {
                issueConversation.authorId = UUID.randomUUID().toString();
            }
        }
        MessageDatabase messageDatabase = this.database;
        DataResult dataResult;
        synchronized (messageDatabase) {
            if (list.size() == 0) {
                dataResult = new DataResult(true, null);
            } else {
                ArrayList<ContentValues> arrayList = new ArrayList<>();
                for (IssueConversation issueConversation : list) {
                    arrayList.add(messageDatabase.toContentValues(issueConversation));
                }
                ArrayList<Long> arrayList2 = new ArrayList<>();
                SQLiteDatabase sQLiteDatabase = null;
                try {
                    sQLiteDatabase = messageDatabase.openHelper.getWritableDatabase();
                    // All inserts share one transaction. setTransactionSuccessful is reached only
                    // if no insert threw, and endTransaction in finally commits or rolls back.
                    // SQLiteDatabase.insert reports an error by returning -1 rather than throwing,
                    // so such a row only adds -1 to the id list while the other rows commit.
                    sQLiteDatabase.beginTransaction();
                    for (ContentValues contentValues : arrayList) {
                        arrayList2.add(Long.valueOf(sQLiteDatabase.insert("issues", null, contentValues)));
                    }
                    sQLiteDatabase.setTransactionSuccessful();
                    dataResult = new DataResult(true, arrayList2);
                } catch (Exception e) {
                    ResultKt.logException("Helpshift_ConverDB", "Error in insert conversations", e);
                    // After an exception the method returns false at the success check below,
                    // before any message is saved.
                    dataResult = new DataResult(false, arrayList2);
                } finally {
                    if (sQLiteDatabase != null) {
                        try {
                            sQLiteDatabase.endTransaction();
                        } catch (Exception e) {
                            ResultKt.logException("Helpshift_ConverDB", "Error in insert conversations inside finally block", e);
                        }
                    }
                }
            }
        }
        if (!dataResult.success) {
            return false;
        }
        List list3 = (List) dataResult.value;
        HashSet<IssueConversation> hashSet = new HashSet<>();
        // list3 holds one row id per input conversation in input order, so index i pairs each id
        // with its conversation. Successful row ids are passed to setReadTimestamp.
        for (int i = 0; i < list.size(); i++) {
            long longValue = (Long) list3.get(i);
            IssueConversation issueConversation2 = list.get(i);
            // Conversations that failed to insert keep their messages out of the store.
            if (longValue == -1L) {
                hashSet.add(issueConversation2);
            } else {
                issueConversation2.setReadTimestamp(longValue);
            }
        }
        ArrayList<Message> arrayList3 = new ArrayList<>();
        for (IssueConversation issueConversation3 : list) {
            if (!hashSet.contains(issueConversation3)) {
                arrayList3.addAll(issueConversation3.items);
            }
        }
        // Messages of all inserted conversations are saved in one batch, and the method returns
        // that batch's result.
        return saveMessages(arrayList3);
    }
}
