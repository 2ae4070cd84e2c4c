package app.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.SqliteHelper;
import app.runtime.ResultKt;

import redaction.RedactionEntry;
import redaction.RedactionState;
import redaction.RedactionTarget;

/**
 * The redactions kept in the helpdesk's user database (redaction_info_table), one per user by
 * local id, with their state and target stored as ordinals. Reads and writes lock on storage.
 */
public class RedactionStore {
    public final SqliteHelper storage;

    public RedactionStore(SqliteHelper storage) {
        this.storage = storage;
    }

    /** The redaction of the user with this local id; null when none is kept or it cannot be read. */
    public RedactionEntry findEntry(Long localId) {
        if (localId == null) {
            return null;
        }
        synchronized (storage) {
            try (Cursor cursor = storage.openHelper.getReadableDatabase().query("redaction_info_table", null,
                    "user_local_id = ?", new String[]{String.valueOf(localId)}, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                int state = cursor.getInt(cursor.getColumnIndexOrThrow("redaction_state"));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow("redaction_type"));
                return new RedactionEntry(localId,
                        state >= 0 && state < RedactionState.values().length ? RedactionState.values()[state] : null,
                        type >= 0 && type < RedactionTarget.values().length ? RedactionTarget.values()[type] : null);
            } catch (Exception e) {
                ResultKt.logException("Helpshift_UserDB", "Error in reading redaction detail", e);
                return null;
            }
        }
    }

    /** Forgets the redaction of the user with this local id. */
    public void remove(Long localId) {
        if (localId == null) {
            return;
        }
        synchronized (storage) {
            try {
                SQLiteDatabase db = storage.openHelper.getWritableDatabase();
                db.delete("redaction_info_table", "user_local_id = ?", new String[]{String.valueOf(localId)});
            } catch (Exception e) {
                ResultKt.logException("Helpshift_UserDB", "Error in deleting redaction detail", e);
            }
        }
    }
}
