/*
 * Runs one of two SQLite tasks, or a callback, with a stored target and a millisecond time, and
 * the constructor used sets the kind. For kind 0, apply counts and then deletes events older than
 * the time. Any other kind updates or inserts the next request time for one transport context. The
 * d method casts the target and calls i on its argument.
 */
package app.bundles;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Objects;

import app.bundles.l_2;
import app.bundles.u_2;

public final class SqliteStoreAction implements u_2.b_2, k4.p_2.a_2 {
    public final int kind;
    public final Object target;
    public final long timeMs;

    /**
     * Each constructor fixes kind, so the argument order alone decides which branch apply takes.
     */
    public SqliteStoreAction(long timeMs, k2.p_2 target) {
        kind = 1;
        this.timeMs = timeMs;
        this.target = target;
    }

    public SqliteStoreAction(u_2 target, long timeMs) {
        kind = 0;
        this.target = target;
        this.timeMs = timeMs;
    }

    public SqliteStoreAction(w2.b_2.a_2 target, long timeMs) {
        kind = 2;
        this.target = target;
        this.timeMs = timeMs;
    }

    @Override
    public void d(Object obj) {
        w2.b_2.a_2 source = (w2.b_2.a_2) this.target;
        ((w2.b_2) obj).i();
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 0:
                u_2 target = (u_2) this.target;
                long timeMs = this.timeMs;
                SQLiteDatabase db = (SQLiteDatabase) obj;
                Objects.requireNonNull(target);
                String[] args = {String.valueOf(timeMs)};
                // The count query and the delete share one args array, so both cover the same
                // rows. With timeMs 1000, a row at 999 is counted and removed, and a row at 1000
                // is kept.
                u_2.E(db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args), new l_2(target, 0));
                // Returns the number of deleted rows as an Integer.
                return db.delete("events", "timestamp_ms < ?", args);
            default:
                long timeMs2 = this.timeMs;
                k2.p_2 target2 = (k2.p_2) this.target;
                SQLiteDatabase db2 = (SQLiteDatabase) obj;
                // Kinds 1 and 2 both reach this branch.
                ContentValues values = new ContentValues();
                values.put("next_request_ms", timeMs2);
                // Insert the row only when no existing transport context was updated.
                if (db2.update("transport_contexts", values, "backend_name = ? and priority = ?", new String[]{target2.b(), String.valueOf(u2.a_2.a(target2.d()))}) >= 1) {
                    return null;
                }
                // The key columns are added only for the insert, because the update above matched
                // the row on those same values.
                values.put("backend_name", target2.b());
                values.put("priority", u2.a_2.a(target2.d()));
                db2.insert("transport_contexts", null, values);
                return null;
        }
    }
}
