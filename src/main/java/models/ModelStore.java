package models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseView;
import app.draft.ChartSeries;
import app.draft.ReplyDraft;

import java.util.Collections;

/**
 * The smart-intent trees and models kept on the device (SmartIntentSchema). Callers lock on this
 * object around their writes through dbHelper.
 */
public class ModelStore {
    public final BaseView dbHelper;

    public ModelStore(Context context) {
        this.dbHelper = new BaseView(context, new SmartIntentSchema());
    }

    /** The tree stored for the user record with this local id, or null. */
    public synchronized ReplyDraft findTree(long userLocalId) {
        try (Cursor cursor = dbHelper.getReadableDatabase().query(SmartIntentSchema.TREE_TABLE,
                new String[]{"_id", "tree_version", "last_refreshed_at"}, "user_local_id = ?",
                new String[]{String.valueOf(userLocalId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new ReplyDraft(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2));
        }
    }

    /** The model stored for the tree with this local id (its refresh time as its timestamp), or null. */
    public synchronized ChartSeries findModel(long treeLocalId) {
        try (Cursor cursor = dbHelper.getReadableDatabase().query(SmartIntentSchema.MODELS_TABLE,
                new String[]{"_id", "last_refreshed_at"}, "tree_local_id = ?",
                new String[]{String.valueOf(treeLocalId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ChartSeries model = new ChartSeries(null, null, null, Collections.<String>emptyList(),
                    Collections.<Double>emptyList(), Collections.emptyMap());
            model.localId = cursor.getLong(0);
            model.quantityId = treeLocalId;
            model.timestamp = cursor.getLong(1);
            return model;
        }
    }

    /** Drops the user's stored tree; true when there was one. */
    public synchronized boolean removeTree(long userLocalId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete(SmartIntentSchema.TREE_TABLE, "user_local_id = ?", new String[]{String.valueOf(userLocalId)}) > 0;
    }

    /** Drops the model stored for the tree; true when there was one. */
    public synchronized boolean removeModel(long treeLocalId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete(SmartIntentSchema.MODELS_TABLE, "tree_local_id = ?", new String[]{String.valueOf(treeLocalId)}) > 0;
    }
}
