/*
 * Adapts a fifteen-parameter function into a (SqlCursor) -> T mapper that reads the current row's
 * columns 0 to 14 by fixed index: strings at 0–4 and 11–13, longs at 5–10 and 14.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

// Reads fifteen columns of the current row; only the first one must be present.
class FifteenColumnMapper<T : Any>(
    private val mapFunction: (String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, String?, String?, Long?) -> T
) : (SqlCursor) -> T {
    override fun invoke(cursor: SqlCursor): T {
        // Column 0 goes through !!, so a NULL there throws NullPointerException, while other NULLs
        // reach mapFunction as null. The indexes are fixed, so the query must return its columns
        // in exactly this order.
        return mapFunction(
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
            cursor.getLong(14)
        )
    }
}
