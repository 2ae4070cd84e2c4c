/*
 * Turns a seventeen-column cursor row into a mapper call, reading columns by index with getters
 * matching each parameter type. Column 13 is the only one read through ColumnReaders, using the
 * string-list adapter reached via the supplied DoctorVisitQueries' database.
 */
package app.cursor

class SymptomRowMapper17(
    val mapper: (String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, String?, List<String>?, String?, String?, Long?) -> Any?,
    val queries: DoctorVisitQueries
) : (com.squareup.sqldelight.db.SqlCursor) -> Any? {
    // Only the first column is required; column 13 is decoded through the stored list adapter.
    override fun invoke(cursor: com.squareup.sqldelight.db.SqlCursor): Any? {
        // Index order must match the table's column order, and a NULL in column 0 throws
        // NullPointerException.
        return mapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getLong(5),
            cursor.getLong(6),
            cursor.getLong(7),
            cursor.getLong(8),
            cursor.getLong(9),
            cursor.getLong(10),
            cursor.getString(11),
            cursor.getString(12),
            ColumnReaders.readList(cursor, 13, queries.database.columnAdapters.stringListAdapter),
            cursor.getString(14),
            cursor.getString(15),
            cursor.getLong(16),
        )
    }
}
