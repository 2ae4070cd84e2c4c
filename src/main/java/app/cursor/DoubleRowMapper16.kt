/*
 * Turns one sixteen-column SQLDelight cursor row into a mapper call, reading each column by index
 * with the getter matching that parameter's type, and returns the mapper's result.
 */
package app.cursor

class DoubleRowMapper16(
    val mapper: (String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, String?, Double?, String?, Long?) -> Any?
) : (com.squareup.sqldelight.db.SqlCursor) -> Any? {
    // Only the first column is required.
    override fun invoke(cursor: com.squareup.sqldelight.db.SqlCursor): Any? {
        // A NULL in column 0 makes the !! throw NullPointerException, while NULLs in any other
        // column reach the mapper as null.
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
            cursor.getDouble(13),
            cursor.getString(14),
            cursor.getLong(15),
        )
    }
}
