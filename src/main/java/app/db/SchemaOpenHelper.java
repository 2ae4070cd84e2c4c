package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An SQLite database opened from its schema: created with the schema's statements and upgraded
 * through its migrations, each in turn from the old version. A failing migration fails the open.
 */
public class SchemaOpenHelper extends SQLiteOpenHelper {
    public final DbSchema schema;

    public SchemaOpenHelper(Context context, DbSchema schema) {
        super(context, schema.getName(), null, schema.getVersion());
        this.schema = schema;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : schema.getCreateStatements()) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            for (Migration migration : schema.getMigrations(oldVersion)) {
                migration.migrate(db);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Migration of " + schema.getName() + " failed", e);
        }
    }
}
