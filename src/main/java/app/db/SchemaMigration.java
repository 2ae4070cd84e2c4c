/*
 * Runs one of three fixed upgrade steps, chosen by which constructor built the object. Step 0
 * rebuilds every table of a DbSchema, step 1 adds the action card and action tables, and any other
 * step creates the redaction info table.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Objects;

import view.RedactionSchema;

public class SchemaMigration implements Migration {

    /**
     * Holds a DbSchema, a String or a RedactionSchema depending on the constructor; only step 0
     * reads it as a DbSchema.
     */
    public Object source;
    public final int step;

    public SchemaMigration(DbSchema source) {
        this.source = source;
        this.step = 0;
    }

    @Override
    public void migrate(SQLiteDatabase db) {
        switch(step) {
            case 0:
                // All drops run before any create, so the rebuilt tables start empty and their old
                // rows are lost.
                for(String tableName : ((DbSchema)this.source).getTableNames()) {
                    db.execSQL("DROP TABLE IF EXISTS " + tableName);
                }

                for(String statement : ((DbSchema)this.source).getCreateStatements()) {
                    db.execSQL(statement);
                }
                break;
            case 1:
                // IF NOT EXISTS lets step 1 run on a database that already has these tables
                // without failing.
                db.execSQL("CREATE TABLE IF NOT EXISTS action_cards ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image_url TEXT,file_path TEXT,is_image_secure INTEGER,message_id TEXT NOT NULL,FOREIGN KEY(message_id) REFERENCES messages (server_id));");
                db.execSQL("CREATE TABLE IF NOT EXISTS actions ( _id INTEGER PRIMARY KEY AUTOINCREMENT,action_sha TEXT NOT NULL,action_title TEXT NOT NULL,action_type TEXT NOT NULL,action_data TEXT NOT NULL,action_card_id INTEGER NOT NULL,FOREIGN KEY(action_card_id) REFERENCES action_cards (_id));");
                break;
            default:
                Objects.requireNonNull((RedactionSchema) this.source);
                db.execSQL("CREATE TABLE redaction_info_table ( user_local_id INTEGER PRIMARY KEY, redaction_state INTEGER , redaction_type INTEGER );");
        }
    }

    public SchemaMigration() {
        this.step = 1;
        this.source = "Helpshft_dbMgrte10_11";
    }

    public SchemaMigration(RedactionSchema source) {
        this.step = 2;
        this.source = source;
    }
}
