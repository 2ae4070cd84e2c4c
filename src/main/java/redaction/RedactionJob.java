/*
 * Tracks and advances the redaction of one record, identified by key.timestamp used as a local id.
 * getState reads the stored entry. transition writes the new state, or deletes the entry on
 * completion, then queues a task that tells the callback about the change. The callback is held
 * weakly, so a listener that has been collected is simply not notified.
 */
package redaction;

import app.runtime.ResultKt;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.config.ObservableRecord;
import app.core.AccountContext;
import app.core.SupportComponents;
import app.db.SqliteHelper;
import app.environment.ChatEnvironment;
import app.store.RedactionStore;
import app.task.BaseTask;

import java.lang.ref.WeakReference;

public class RedactionJob {

    public interface Callback {
        void onStateChanged(ObservableRecord key, RedactionState from, RedactionState to);
    }

    public ChatEnvironment key_queue;
    public ObservableRecord key;
    public WeakReference<Callback> callback;
    public RedactionStore userDB;

    public RedactionJob(final AccountContext accountContext,
                         final ChatEnvironment queue,
                         final ObservableRecord key,
                         final Callback callback) {
        this.key_queue = queue;
        this.key = key;
        this.callback = new WeakReference<>(callback);
        this.userDB = ((SupportComponents) accountContext).avatarCacheStore();
    }

    /**
     * A missing entry reads as COMPLETED, matching transition, which deletes the entry instead of
     * storing that state.
     */
    public RedactionState getState() {
        RedactionEntry entry = userDB.findEntry(key.timestamp);
        if (entry == null) {
            return RedactionState.COMPLETED;
        } else {
            return entry.state;
        }
    }

    /**
     * from is never checked against the stored state; it is only forwarded to the callback.
     */
    public final void transition(final RedactionState from, final RedactionState to) {
        if (to == RedactionState.COMPLETED) {
            this.userDB.remove(key.timestamp);
        } else {
            long localId = key.timestamp;
            // A negative id or a null target skips the write, but the callback is still notified.
            if (localId >= 0L && to != null) {
                SqliteHelper sqliteHelper = this.userDB.storage;
                // Synchronizing on the shared SqliteHelper serializes this write with any other
                // code that locks the same helper.
                synchronized (sqliteHelper) {
                    try {
                        SQLiteDatabase writableDatabase = sqliteHelper.openHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        // The state is stored as its enum ordinal, so reordering RedactionState
                        // changes the meaning of stored rows.
                        values.put("redaction_state", Integer.valueOf(to.ordinal()));
                        writableDatabase.update("redaction_info_table", values, "user_local_id = ?",
                                new String[]{String.valueOf(localId)});
                    } catch (Exception e) {
                        // Failures are only logged; the callback below still runs with the new
                        // state.
                        ResultKt.logException("Helpshift_UserDB", "Error in updating redaction status", e);
                    }
                }
            }
        }

        key_queue.taskRunner.submit(new BaseTask(4) {
            @Override
            public void execute() {
                Callback callback_ = callback.get();
                if (callback_ != null) {
                    callback_.onStateChanged(key, from, to);
                }
            }
        }).start();
    }

}
