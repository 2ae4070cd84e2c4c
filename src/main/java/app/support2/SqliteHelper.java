package app.support2;

import android.content.Context;

import app.db.SchemaOpenHelper;
import app.dbconfig.DatabaseConfig;

/** The open helper of a helpdesk database described by a DatabaseConfig (the network database). */
public class SqliteHelper extends SchemaOpenHelper {
    public SqliteHelper(Context context, DatabaseConfig config) {
        super(context, config);
    }
}
