package view;

import app.db.DbSchema;
import app.db.Migration;
import app.db.SchemaMigration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The helpdesk's user database: the profiles and analytics event ids that SDK versions before 7
 * kept (legacy_profile_table, legacy_analytics_event_id_table) and, from version 2 on, the state of
 * each user's redaction (redaction_info_table, which the upgrade from version 1 adds through
 * SchemaMigration).
 */
public class RedactionSchema implements DbSchema {
    public static final String NAME = "helpdesk_users.db";
    public static final int VERSION = 2;
    public static final String REDACTION_TABLE = "redaction_info_table";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public List<String> getTableNames() {
        return Arrays.asList("legacy_profile_table", "legacy_analytics_event_id_table", REDACTION_TABLE);
    }

    @Override
    public List<String> getCreateStatements() {
        return Arrays.asList(
                "CREATE TABLE legacy_profile_table ( identifier TEXT PRIMARY KEY, profile_id TEXT NOT NULL,"
                        + " name TEXT, email TEXT, migration_state INTEGER );",
                "CREATE TABLE legacy_analytics_event_id_table ( identifier TEXT PRIMARY KEY,"
                        + " analytics_event_id TEXT NOT NULL );",
                "CREATE TABLE " + REDACTION_TABLE + " ( user_local_id INTEGER PRIMARY KEY, redaction_state INTEGER ,"
                        + " redaction_type INTEGER );");
    }

    @Override
    public List<Migration> getMigrations(int oldVersion) {
        List<Migration> migrations = new ArrayList<>();
        if (oldVersion < 2) {
            migrations.add(new SchemaMigration(this));
        }
        return migrations;
    }

    /** The table this schema adds over the legacy ones. */
    @Override
    public String getSchemaName() {
        return REDACTION_TABLE;
    }
}
