/*
 * One upgrade step applied to an SQLite database; it may throw any exception.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {

    void migrate(SQLiteDatabase db) throws Exception;
}
