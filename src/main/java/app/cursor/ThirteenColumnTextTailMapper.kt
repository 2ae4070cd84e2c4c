/*
 * Reads thirteen columns of the current row by index and passes them, in order, to transform.
 */
package app.cursor

import database.ResultCursor

internal class ThirteenColumnTextTailMapper(val transform: (String, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?) -> Any) : (ResultCursor) -> Any {
    /**
     * Layout: a string key at 0 that throws on null, strings at 1 to 5, longs at 6 to 11 and a
     * string at 12, so reordering the query's columns breaks the match.
     */
    override fun invoke(cursor: ResultCursor): Any = transform(
        cursor.getString(0 + 0)!!,
        cursor.getString(0 + 1),
        cursor.getString(0 + 2),
        cursor.getString(0 + 3),
        cursor.getString(0 + 4),
        cursor.getString(0 + 5),
        cursor.getLong(0 + 6),
        cursor.getLong(0 + 7),
        cursor.getLong(0 + 8),
        cursor.getLong(0 + 9),
        cursor.getLong(0 + 10),
        cursor.getLong(0 + 11),
        cursor.getString(0 + 12)
    )
}
