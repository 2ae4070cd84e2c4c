package models;

import app.db.DbSchema;
import app.db.Migration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The helpdesk's smart-intent database: each user's intent tree as last fetched (si_tree_table,
 * by the user record's local id) and the model fetched for a tree (si_models_table, by the tree's
 * local id), each with when it was last refreshed.
 */
public class SmartIntentSchema implements DbSchema {
    public static final String NAME = "helpdesk_smart_intents.db";
    public static final String TREE_TABLE = "si_tree_table";
    public static final String MODELS_TABLE = "si_models_table";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public List<String> getTableNames() {
        return Arrays.asList(TREE_TABLE, MODELS_TABLE);
    }

    @Override
    public List<String> getCreateStatements() {
        return Arrays.asList(
                "CREATE TABLE " + TREE_TABLE + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, user_local_id INTEGER UNIQUE,"
                        + " tree_version INTEGER, last_refreshed_at INTEGER );",
                "CREATE TABLE " + MODELS_TABLE + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, tree_local_id INTEGER UNIQUE,"
                        + " last_refreshed_at INTEGER );");
    }

    @Override
    public List<Migration> getMigrations(int oldVersion) {
        return Collections.emptyList();
    }

    @Override
    public String getSchemaName() {
        return NAME;
    }
}
