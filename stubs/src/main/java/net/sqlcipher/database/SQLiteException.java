// STAND-IN for SQLCipher's SQLiteException (net.zetetic:android-database-sqlcipher): see
// SupportFactory beside it. Under the framework helper, errors come as android's
// SQLiteException, of which this is a subtype.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException() {}

    public SQLiteException(String message) {
        super(message);
    }
}
