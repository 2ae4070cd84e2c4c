/*
 * Maps the current cursor row to a value by passing eight columns, read by position, to transform.
 */
package app.cursor

import database.ResultCursor

internal class EightColumnRowMapper(val transform: (String, String?, Long?, Long?, Long?, Long?, String?, String?) -> Any) : (ResultCursor) -> Any {
    /**
     * Column 0 is asserted non-null, so a null there throws before transform runs.
     */
    override fun invoke(cursor: ResultCursor): Any = transform(
        cursor.getString(0 + 0)!!,
        cursor.getString(0 + 1),
        cursor.getLong(0 + 2),
        cursor.getLong(0 + 3),
        cursor.getLong(0 + 4),
        cursor.getLong(0 + 5),
        cursor.getString(0 + 6),
        cursor.getString(0 + 7)
    )
}
