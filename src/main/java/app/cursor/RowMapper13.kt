/*
 * Adapts a 13-argument function into a one-argument ResultCursor mapper. invoke reads columns 0–12
 * in order, as Strings at 0–4 and 11 and Longs elsewhere, and forwards them unchanged. Column 0 is
 * asserted non-null, so a null there throws.
 */
package app.cursor

import database.ResultCursor
import kotlin.jvm.internal.Lambda

public class RowMapper13(
    public val query: (String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, Long?) -> Any
) : Lambda<Any>(1), Function1<ResultCursor, Any> {
    override fun invoke(cursor: ResultCursor): Any {
        return query(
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
            cursor.getLong(12),
        )
    }
}
