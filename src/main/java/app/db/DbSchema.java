/*
 * Describes a database's name, version, tables, create statements and upgrade migrations.
 */
package app.db;

import java.util.List;

public interface DbSchema {

    String getName();

    int getVersion();

    List<String> getTableNames();

    List<String> getCreateStatements();

    List<Migration> getMigrations(int oldVersion);

    String getSchemaName();
}
