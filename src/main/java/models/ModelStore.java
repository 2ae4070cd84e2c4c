package models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.SchemaOpenHelper;
import app.draft.SmartIntentModel;
import app.draft.SmartIntentTree;

import java.util.Collections;

/**
 * The smart-intent trees and models kept on the device (SmartIntentSchema). Callers lock on this
 * object around their writes through dbHelper.
 */
public class ModelStore {
    public final SchemaOpenHelper dbHelper;

    public ModelStore(Context context) {
        this.dbHelper = new SchemaOpenHelper(context, new SmartIntentSchema());
    }

    /** The tree stored for the user record with this local id, or null. */
    public synchronized SmartIntentTree findTree(long userLocalId) {
        try (Cursor cursor = dbHelper.getReadableDatabase().query(SmartIntentSchema.TREE_TABLE,
                new String[]{"_id", "tree_version", "last_refreshed_at"}, "user_local_id = ?",
                new String[]{String.valueOf(userLocalId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new SmartIntentTree(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2));
        }
    }

    /** The model stored for the tree with this local id (its refresh time as its timestamp), or null. */
    public synchronized SmartIntentModel findModel(long treeLocalId) {
        try (Cursor cursor = dbHelper.getReadableDatabase().query(SmartIntentSchema.MODELS_TABLE,
                new String[]{"_id", "last_refreshed_at"}, "tree_local_id = ?",
                new String[]{String.valueOf(treeLocalId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SmartIntentModel model = new SmartIntentModel(null, null, null, Collections.<String>emptyList(),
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
