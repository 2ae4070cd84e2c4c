/*
 * Builds a value from one cursor row by reading seventeen columns by position and passing them to
 * transform, while queries supplies the adapter for the single list-typed column.
 */
package app.cursor

import database.ResultCursor

internal class SeventeenColumnRowMapper2(val transform: (String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, String?, List<String>?, String?, String?, Long?) -> Any, val queries: Queries) : (ResultCursor) -> Any {
    /**
     * The argument order must match the query's column order: column 0 throws on null, columns 5
     * to 10 and 16 are longs, and column 13 arrives as a List<String>?.
     */
    override fun invoke(cursor: ResultCursor): Any = transform(
        cursor.getString(0 + 0)!!,
        cursor.getString(0 + 1),
        cursor.getString(0 + 2),
        cursor.getString(0 + 3),
        cursor.getString(0 + 4),
        cursor.getLong(0 + 5),
        cursor.getLong(0 + 6),
        cursor.getLong(0 + 7),
        cursor.getLong(0 + 8),
        cursor.getLong(0 + 9),
        cursor.getLong(0 + 10),
        cursor.getString(0 + 11),
        cursor.getString(0 + 12),
        // the list column is decoded through the adapter held by the queries' database
        cursor.readNullable(0 + 13, queries.database.tableAdapter.listAdapter),
        cursor.getString(0 + 14),
        cursor.getString(0 + 15),
        cursor.getLong(0 + 16)
    )
}
