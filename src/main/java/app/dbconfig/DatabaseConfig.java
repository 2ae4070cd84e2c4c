package app.dbconfig;

import app.db.DbSchema;
import app.db.Migration;
import app.names.DatabaseNames;

import java.util.Collections;
import java.util.List;

/**
 * The schema of one of the helpdesk's databases, chosen by its kind. Kind 12 (the only one the
 * app opens, through app.support2.SqliteHelper) is the network database: the url metadata of the
 * files the helpdesk fetched (hs_url_metadata_table: url, ETag, time of the last fetch and whether
 * it succeeded), which lets a fetch send If-None-Match.
 */
public class DatabaseConfig implements DbSchema {
    public static final int NETWORK = 12;
    public static final String URL_METADATA_TABLE = "hs_url_metadata_table";

    public final int kind;

    public DatabaseConfig(int kind) {
        this.kind = kind;
    }

    @Override
    public String getName() {
        return DatabaseNames.names.get("network_db");
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public List<String> getTableNames() {
        return Collections.singletonList(URL_METADATA_TABLE);
    }

    @Override
    public List<String> getCreateStatements() {
        return Collections.singletonList("CREATE TABLE " + URL_METADATA_TABLE
                + " (url TEXT PRIMARY KEY , etag TEXT , last_fetch_ts INTEGER , is_last_fetch_success INTEGER )");
    }

    @Override
    public List<Migration> getMigrations(int oldVersion) {
        return Collections.emptyList();
    }

    @Override
    public String getSchemaName() {
        return URL_METADATA_TABLE;
    }
}
