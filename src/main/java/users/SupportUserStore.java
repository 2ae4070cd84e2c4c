package users;

import android.content.Context;

import app.config.ObservableRecord;
import app.db.SqliteHelper;
import app.draft.SmartIntentModel;
import app.draft.SmartIntentTree;
import models.ModelStore;

/**
 * The helpdesk's store of user data kept in its user database (SupportComponents.getUserStore).
 */
public class SupportUserStore {
    public final SqliteHelper database;

    /** The smart-intent trees and models, which QuaraToManager reads. */
    public final ModelStore modelStore;

    public SupportUserStore(Context context) {
        this.database = new SqliteHelper(context);
        this.modelStore = new ModelStore(context);
    }

    /** The smart-intent tree stored for the user record (by its local id, the timestamp), or null. */
    public SmartIntentTree findDraft(ObservableRecord user) {
        if (user == null || user.timestamp == null) {
            return null;
        }
        return modelStore.findTree(user.timestamp);
    }

    /** The model stored for the tree with this local id, or null. */
    public SmartIntentModel findModel(long treeLocalId) {
        return modelStore.findModel(treeLocalId);
    }

    /**
     * Drops the user's stored tree so the next look finds none and it is fetched anew; true when
     * one was stored.
     */
    public boolean refreshTree(ObservableRecord user) {
        if (user == null || user.timestamp == null) {
            return false;
        }
        return modelStore.removeTree(user.timestamp);
    }
}
