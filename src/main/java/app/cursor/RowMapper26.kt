/*
 * Adapts a 26-argument mapper to a SqlCursor reader by passing columns 0 through 25 in order, with
 * column 0 asserted by !!. A NULL in column 0 therefore throws NullPointerException.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

internal class RowMapper26(
    private val mapper: (String, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, String?, Long?, String?, String?, String?, String?, String?, String?, Long?, String?, Long?, Long?, String?, String?, Long?) -> Any,
) : Function1<SqlCursor, Any> {
    /**
     * Getter by index: strings at 0–3, 10, 11, 13–18, 20, 23 and 24; longs at 4–9, 12, 19, 21, 22
     * and 25.
     */
    override fun invoke(cursor: SqlCursor, ): Any =
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getLong(4),
            cursor.getLong(5),
            cursor.getLong(6),
            cursor.getLong(7),
            cursor.getLong(8),
            cursor.getLong(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getLong(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getLong(19),
            cursor.getString(20),
            cursor.getLong(21),
            cursor.getLong(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getLong(25),
        )
}
