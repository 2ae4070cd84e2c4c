/*
 * Turns a thirteen-column cursor row into a mapper call: columns 0 to 5 and 12 are read as
 * strings, columns 6 to 11 as longs, and the mapper's result is returned as the row value.
 */
package app.cursor

class ShortRowMapper13(
    val mapper: (String, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?) -> Any?
) : (com.squareup.sqldelight.db.SqlCursor) -> Any? {
    // Only the first column is required.
    override fun invoke(cursor: com.squareup.sqldelight.db.SqlCursor): Any? {
        // Column 0 goes through !!, so a NULL there throws NullPointerException.
        return mapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getLong(6),
            cursor.getLong(7),
            cursor.getLong(8),
            cursor.getLong(9),
            cursor.getLong(10),
            cursor.getLong(11),
            cursor.getString(12),
        )
    }
}
