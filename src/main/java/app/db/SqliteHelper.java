package app.db;

import android.content.Context;

import view.RedactionSchema;

/**
 * The helpdesk's user database (RedactionSchema): what earlier SDK versions kept per user and the
 * current one still reads, and the state of each redaction. Callers lock on this object around
 * their reads and writes.
 */
public class SqliteHelper {
    public final BaseView openHelper;

    public SqliteHelper(Context context) {
        this.openHelper = new BaseView(context, new RedactionSchema());
    }
}
