package dao;

import app.db.SqliteHelper;

/**
 * Access to the tables that earlier helpdesk versions kept per user, in the user database
 * (legacy_profile_table, legacy_analytics_event_id_table); callers lock on the database while they
 * write.
 */
public class Dao {
    public final SqliteHelper userDatabase;

    public Dao(SqliteHelper userDatabase) {
        this.userDatabase = userDatabase;
    }
}
