/*
 * Creates and versions the helpdesk's SQLite file of issues, messages and per-conversation
 * records. SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when the stored
 * version is older than the one passed to super. The upgrade keeps no data: resetTables drops each
 * table named in TABLES and then runs onCreate again. resetTables is public, so callers can also
 * empty the store without a version change.
 */
package sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The helpdesk's conversation database: its issues, their messages and the records kept beside them. */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Every table made in onCreate must be listed here. A missing one would survive the drop, and
     * onCreate's plain CREATE TABLE would then fail on it.
     */
    private static final String[] TABLES = {"issues", "messages", "conversation_records"};

    public DatabaseHelper(Context context) {
        // The version 2 here is what SQLiteOpenHelper compares with the file's. A file still at
        // version 1 triggers onUpgrade on its next open.
        super(context, "helpdesk_conversations.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE issues (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_local_id INTEGER,"
                + " uid TEXT, email TEXT, author_id TEXT, publish_id TEXT, issue_id TEXT, conversation_id TEXT,"
                + " type TEXT, title TEXT, description TEXT, language TEXT, app_version TEXT, platform_id TEXT,"
                + " created_at INTEGER, last_seen_at INTEGER, resolution_status TEXT, sync_status INTEGER,"
                + " start_seq INTEGER, end_seq INTEGER, draft TEXT, unread_count INTEGER, last_message_id TEXT,"
                + " is_published INTEGER, is_loading INTEGER, is_failed INTEGER, is_deleted INTEGER,"
                + " is_archived INTEGER, is_resolved INTEGER, has_pending_message INTEGER);");
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT,"
                + " conversation_id INTEGER, body TEXT, type TEXT, author_name TEXT, author_id TEXT,"
                + " author_type TEXT, created_at TEXT, epoch_time_created_at INTEGER, read_at INTEGER);");
        // Version 2: what is kept beside each conversation (records.ConversationRecord).
        db.execSQL("CREATE TABLE conversation_records (conversation_id INTEGER PRIMARY KEY,"
                + " last_message TEXT, last_message_id INTEGER, unread_count INTEGER,"
                + " conversation_info TEXT, sync_enabled INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade, such as from 1 to 2, loses every stored issue, message and record.
        resetTables(db);
    }

    /** Drops every table and makes them again, empty. */
    public void resetTables(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Runs only after all drops, because its CREATE TABLE statements have no IF NOT EXISTS.
        onCreate(db);
    }
}
