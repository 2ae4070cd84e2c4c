/*
 * A single class whose one untyped delegate field holds whatever its constructor received, and
 * each method casts that field to the type it needs. So a method works only on an instance built
 * with the matching constructor; any other delegate makes the cast throw ClassCastException. The
 * methods cover several areas: a schema for a search-token table, URL metadata rows read and
 * updated through a SQLite helper, per-user redaction rows guarded by the user database's lock,
 * FAQ mark events kept in key-value settings, timing a block of code, and merging incoming
 * messages into existing ones.
 */
package app.support2;

import ble.service.BlePairingHelper;
import kotlin.jvm.internal.Intrinsics;
import app.conversation2.IssueConversation;
import app.core.PollChangeListener;
import app.data.TimelineRepository;
import app.data.VitalsService;
import app.db.DbSchema;
import app.db.Migration;
import app.dbconfig.DatabaseConfig;
import app.device3.AppLogger;
import kotlin.jvm.functions.Function0;
import storage.KeyValueStore;
import kotlin.Unit;
import app.merge.MergeResult;
import app.conversation.Message;
import app.names.DatabaseNames;
import app.netcache.CachedAvatar;
import app.core.AccountContext;
import storage.KeyValueSettings;
import redaction.RedactionEntry;
import app.search.SearchOptions;
import app.time.Timestamp;
import app.userdb.UserDatabase;
import app.common.CopyUtils;
import app.runtime.ResultKt;
import app.validate.CollectionUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;


import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class AvatarCacheStore
    implements
    DbSchema {

    public static AvatarCacheStore instance;
    /**
     * Set only by the constructors, and never changed afterwards.
     */
    public Object delegate;


    public AvatarCacheStore(TimelineRepository timelineService) {
        Intrinsics.checkNotNullParameter(timelineService, "timelineService");
        this.delegate = timelineService;
    }

    /**
     * Reads the row the caller has already moved the cursor onto, looking each column up by name.
     * A null last_fetch_ts becomes 0, and false is passed as the fallback for the success flag.
     */
    public CachedAvatar parseUrlMetadata(Cursor cursor) {
        String url = cursor.getString(cursor.getColumnIndex("url"));
        String etag = cursor.getString(cursor.getColumnIndex("etag"));
        int columnIndex = cursor.getColumnIndex("last_fetch_ts");
        long lastFetchTs = cursor.isNull(columnIndex) ? 0L : cursor.getLong(columnIndex);
        return new CachedAvatar(url, etag, lastFetchTs, CollectionUtils.getBoolean(cursor, "is_last_fetch_success", false));
    }

    @Override
    public List<String> getCreateStatements() {
        // The token column is the primary key, so a second row with the same token is rejected.
        // The score column is stored as non-null text.
        return Collections.singletonList("CREATE TABLE search_token_table (token TEXT PRIMARY KEY , type INTEGER , score TEXT NOT NULL  )");
    }

    @Override
    public String getSchemaName() {
        return DatabaseNames.names.get("search_db");
    }

    @Override
    public List<String> getTableNames() {
        return Collections.singletonList("search_token_table");
    }

    @Override
    public String getName() {
        return "Helpshift_SearchDB";
    }

    @Override
    public int getVersion() {
        // Version 1 with an empty migration list for every version, so there is no upgrade path to
        // run.
        return 1;
    }

    @Override
    public List<Migration> getMigrations(int version) {
        return Collections.emptyList();
    }

    /**
     * Ids of zero or below are ignored. Locking the UserDatabase object serializes this delete
     * with readRedactionInfo, which locks the same object.
     */
    public void deleteRedactionInfo(long userLocalId) {
        if (userLocalId > 0L) {
            UserDatabase userDatabase = (UserDatabase) this.delegate;
            synchronized (userDatabase) {
                try {
                    userDatabase.helper.getWritableDatabase().delete("redaction_info_table", "user_local_id = ?", new String[]{String.valueOf(userLocalId)});
                } catch (Exception e) {
                    // Failures are logged and swallowed, so a caller cannot tell whether a row was
                    // removed.
                    ResultKt.logException("Helpshift_UserDB", "Error in deleting redaction detail", e);
                }
            }
        }
    }

    /**
     * Synchronized on this instance. If the stored value is missing or is not a HashMap, a new
     * empty map is returned, and that map is not saved.
     */
    public synchronized HashMap<String, Boolean> getFaqMarkEvents() {
        Object events = ((KeyValueStore) ((KeyValueSettings) this.delegate).store).get("key_faq_mark_event");
        if (events instanceof HashMap) {
            return (HashMap) events;
        }
        return new HashMap<>();
    }

    public RedactionEntry readRedactionInfo(long userLocalId) {
        RedactionEntry redactionEntry = null;
        // Only negative ids are rejected here, so an id of 0 still runs the query, unlike in
        // deleteRedactionInfo.
        if (userLocalId < 0L) {
            return null;
        }
        UserDatabase userDatabase = (UserDatabase) this.delegate;
        synchronized (userDatabase) {
            String[] selectionArgs = {String.valueOf(userLocalId)};
            Cursor cursor = null;
            try {
                cursor = userDatabase.helper.getReadableDatabase().query("redaction_info_table", (String[]) null, "user_local_id = ?", selectionArgs, (String) null, (String) null, (String) null);
                // Only the first matching row is converted. The method returns null when there is
                // no row or the query fails.
                if (cursor.moveToFirst()) {
                    redactionEntry = userDatabase.toRedactionEntry(cursor);
                }
            } catch (Exception e) {
                ResultKt.logException("Helpshift_UserDB", "Error in reading redaction detail of the user", e);
            } finally {
                // The cursor stays null if query() threw, hence this check before closing.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return redactionEntry;
    }

    /**
     * Reads the clock before and after the block and logs the difference. For example, a start of
     * 1000 and an end of 1250 log "execution time: 250 [ms]". If the block throws, nothing is
     * logged.
     */
    public void logExecutionTime(String label, Function0<Unit> block) {
        Timestamp defaultTimestamp = Timestamp.DEFAULT;
        long start = new Timestamp(androidx.appcompat.widget.UtcNow.instant("systemUTC().instant()")).toEpochMilli();
        block.invoke();
        long elapsed = new Timestamp(androidx.appcompat.widget.UtcNow.instant("systemUTC().instant()")).toEpochMilli() - start;
        ((AppLogger) this.delegate).logInfo("time logger: " + label + ", execution time: " + elapsed + " [ms]");
    }

    /**
     * Each incoming message is looked up by its id in the index's primary map, and only if that
     * misses, by its clientId in the secondary map. A hit is updated in place and placed in the
     * updated list. A miss takes the conversation's read timestamp and goes into the new list. For
     * example, existing message "a" plus incoming "a" and "z" (with an unknown clientId) gives one
     * updated message and one new message.
     */
    public MergeResult matchItems(IssueConversation conversation, List<Message> existingMessages, List<Message> incomingMessages) {
        ArrayList<Message> newMessages = new ArrayList<>();
        ArrayList<Message> updatedMessages = new ArrayList<>();
        // This list is built before the loop changes any matched message.
        ArrayList existing = new ArrayList<>(CopyUtils.copyList(existingMessages));
        MessageIndex pollChangeListener = new MessageIndex(conversation, existingMessages, (AccountContext) this.delegate);
        for (Message incoming : incomingMessages) {
            String primaryKey = incoming.id;
            String secondaryKey = incoming.clientId;
            Message match;
            if (((Map) pollChangeListener.primary).containsKey(primaryKey)) {
                match = (Message) ((Map) pollChangeListener.primary).get(primaryKey);
            } else {
                match = ((Map) pollChangeListener.secondary).containsKey(secondaryKey) ? (Message) ((Map) pollChangeListener.secondary).get(secondaryKey) : null;
            }
            if (match == null) {
                incoming.readTimestamp = conversation.readTimestamp;
                newMessages.add(incoming);
            } else {
                match.updateFrom(incoming);
                updatedMessages.add(match);
            }
        }
        return new MergeResult(existing, newMessages, updatedMessages);
    }

    /**
     * Synchronized on this instance and needs the SqliteHelper delegate. It matches the url
     * exactly and returns the first row, or null if there is no row or an error occurs. The error
     * is logged without the exception.
     */
    public synchronized CachedAvatar fetchUrlMetadata(String url) {
        CachedAvatar cachedAvatar = null;
        Cursor cursor = null;
        try {
            cursor = ((SqliteHelper) this.delegate).getReadableDatabase().query("hs_url_metadata_table", (String[]) null, "url = ? ", new String[]{url}, (String) null, (String) null, (String) null);
            if (cursor.moveToFirst()) {
                cachedAvatar = parseUrlMetadata(cursor);
            }
        } catch (Exception e) {
            ResultKt.log("Helpshift_NetworkDB", "error in reading the metadata of url");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cachedAvatar;
    }

    /**
     * Saves the whole map back under the same key, and only when the id was present, so an unknown
     * id causes no write.
     */
    public void removeFaqMark(String faqId) {
        HashMap<String, Boolean> faqMarkEvents = getFaqMarkEvents();
        if (faqMarkEvents.containsKey(faqId)) {
            faqMarkEvents.remove(faqId);
            ((KeyValueSettings) this.delegate).setValue("key_faq_mark_event", faqMarkEvents);
        }
    }

    /**
     * Returns true only if at least one row changed. A url with no row, or a failure, gives false,
     * because update never inserts a row.
     */
    public synchronized boolean updateUrlMetadata(String url, ContentValues contentValues) {
        int updated;
        try {
            updated = ((SqliteHelper) this.delegate).getWritableDatabase().update("hs_url_metadata_table", contentValues, "url = ?", new String[]{url});
        } catch (Exception unused) {
            ResultKt.log("Helpshift_NetworkDB", "Error in updating the metadata of url");
            updated = 0;
        }
        return updated > 0;
    }

    /**
     * This constructor and the next one reject a null argument through the Kotlin parameter check.
     * The constructors after them accept null as it is.
     */
    public AvatarCacheStore(VitalsService vitalsService) {
        Intrinsics.checkNotNullParameter(vitalsService, "vitalsService");
        this.delegate = vitalsService;
    }

    public AvatarCacheStore(BlePairingHelper bleService) {
        Intrinsics.checkNotNullParameter(bleService, "bleService");
        this.delegate = bleService;
    }

    public AvatarCacheStore(AppLogger logger) {
        this.delegate = logger;
    }

    public AvatarCacheStore(UserDatabase userDatabase) {
        this.delegate = userDatabase;
    }

    public AvatarCacheStore(KeyValueSettings settings) {
        this.delegate = settings;
    }

    public AvatarCacheStore(AccountContext platform) {
        this.delegate = platform;
    }

    /**
     * Mode 2 keeps the context itself. Any other mode wraps it in a new SqliteHelper, which is
     * what the URL metadata methods require.
     */
    public AvatarCacheStore(Context context, int mode) {
        if (mode != 2) {
            this.delegate = new SqliteHelper(context, new DatabaseConfig(12));
            return;
        }
        this.delegate = context;
    }

    public AvatarCacheStore(int mode, SearchOptions searchOptions) {
        // For any mode other than 12, the delegate stays null.
        if (mode != 12) {
            return;
        }
        this.delegate = "CREATE TABLE search_token_table (token TEXT PRIMARY KEY , type INTEGER , score TEXT NOT NULL  )";
    }

}
