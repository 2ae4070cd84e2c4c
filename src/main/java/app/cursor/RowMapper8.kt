/*
 * Maps one ResultCursor row to an 8-argument function call, reading columns 0–7 in order: Strings
 * at 0, 1, 6 and 7, and Longs at 2–5. Column 0 is asserted non-null, so a null there throws.
 */
package app.cursor

import database.ResultCursor
import kotlin.jvm.internal.Lambda

public class RowMapper8(
    public val query: (String, String?, Long?, Long?, Long?, Long?, String?, String?) -> Any,
) : Lambda<Any>(1), Function1<ResultCursor, Any> {
    override fun invoke(cursor: ResultCursor): Any {
        return query(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getLong(2),
            cursor.getLong(3),
            cursor.getLong(4),
            cursor.getLong(5),
            cursor.getString(6),
            cursor.getString(7),
        )
    }
}
