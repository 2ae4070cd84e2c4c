/*
 * Adapts a 17-argument mapper to a SqlCursor reader by passing columns 0 through 16 in order, each
 * read with the getter for that parameter's type. Column 0 is asserted with !!, so a NULL there
 * throws NullPointerException. Every other column reaches the mapper as nullable.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

internal class RowMapper17(
    private val mapper: Function17<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, String?, String?, String?, String?, Long?, Any>,
) : Function1<SqlCursor, Any> {
    override fun invoke(cursor: SqlCursor, ): Any =
        mapper(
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
            cursor.getString(13),
            cursor.getString(14),
            cursor.getString(15),
            cursor.getLong(16),
        )
}
