/*
 * Maps one ResultCursor row to a call of a 19-argument function, reading columns 0–18 in order. It
 * reads Strings at 0–3, 7–9, 13 and 18, Longs at 4–6, 10–12, 16 and 17, and Doubles at 14 and 15.
 * Column 0 is asserted non-null, so a null there throws.
 */
package app.cursor

import database.ResultCursor
import kotlin.jvm.internal.Lambda

public class RowMapper19(
    public val query: (String, String?, String?, String?, Long?, Long?, Long?, String?, String?, String?, Long?, Long?, Long?, String?, Double?, Double?, Long?, Long?, String?) -> Any
) : Lambda<Any>(1), Function1<ResultCursor, Any> {
    override fun invoke(cursor: ResultCursor): Any {
        return query(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getLong(4),
            cursor.getLong(5),
            cursor.getLong(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getLong(10),
            cursor.getLong(11),
            cursor.getLong(12),
            cursor.getString(13),
            cursor.getDouble(14),
            cursor.getDouble(15),
            cursor.getLong(16),
            cursor.getLong(17),
            cursor.getString(18),
        )
    }
}
