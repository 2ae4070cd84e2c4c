/*
 * Turns a 15-argument function into a one-argument ResultCursor mapper. invoke reads columns 0–14
 * in order, as Strings at 0–2 and 9–13 and Longs at 3–8 and 14, and forwards them unchanged.
 * Column 0 is asserted non-null, so a null there throws.
 */
package app.cursor

import database.ResultCursor
import kotlin.jvm.internal.Lambda

public class RowMapper15(
    public val query: (String, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, String?, String?, String?, String?, Long?) -> Any,
) : Lambda<Any>(1), Function1<ResultCursor, Any> {
    override fun invoke(cursor: ResultCursor): Any {
        return query(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getLong(3),
            cursor.getLong(4),
            cursor.getLong(5),
            cursor.getLong(6),
            cursor.getLong(7),
            cursor.getLong(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getLong(14),
        )
    }
}
