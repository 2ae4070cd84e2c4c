/*
 * Reads thirteen columns of the current row by index and passes them, in order, to transform.
 */
package app.cursor

import database.ResultCursor

internal class ThirteenColumnLongTailMapper(val transform: (String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, Long?) -> Any) : (ResultCursor) -> Any {
    /**
     * Layout: a string key at 0 that throws on null, strings at 1 to 4, longs at 5 to 10, a string
     * at 11 and a long at 12.
     */
    override fun invoke(cursor: ResultCursor): Any = transform(
        cursor.getString(0 + 0)!!,
        cursor.getString(0 + 1),
        cursor.getString(0 + 2),
        cursor.getString(0 + 3),
        cursor.getString(0 + 4),
        cursor.getLong(0 + 5),
        cursor.getLong(0 + 6),
        cursor.getLong(0 + 7),
        cursor.getLong(0 + 8),
        cursor.getLong(0 + 9),
        cursor.getLong(0 + 10),
        cursor.getString(0 + 11),
        cursor.getLong(0 + 12)
    )
}
