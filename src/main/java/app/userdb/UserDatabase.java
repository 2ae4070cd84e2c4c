package app.userdb;

import android.content.Context;
import android.database.Cursor;

import app.db.SchemaOpenHelper;
import app.db.SqliteHelper;
import redaction.RedactionEntry;
import redaction.RedactionState;
import redaction.RedactionTarget;

/**
 * The helpdesk's user database (app.db.SqliteHelper) under the name the redaction reads use:
 * helper is its open helper, and toRedactionEntry reads a row of redaction_info_table.
 */
public class UserDatabase extends SqliteHelper {
    public final SchemaOpenHelper helper;

    public UserDatabase(Context context) {
        super(context);
        this.helper = openHelper;
    }

    /** The row's user, redaction state and target (stored as ordinals; null when out of range). */
    public RedactionEntry toRedactionEntry(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndexOrThrow("user_local_id"));
        int state = cursor.getInt(cursor.getColumnIndexOrThrow("redaction_state"));
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("redaction_type"));
        return new RedactionEntry(localId,
                state >= 0 && state < RedactionState.values().length ? RedactionState.values()[state] : null,
                type >= 0 && type < RedactionTarget.values().length ? RedactionTarget.values()[type] : null);
    }
}
