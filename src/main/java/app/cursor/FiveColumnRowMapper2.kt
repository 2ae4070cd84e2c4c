/*
 * Reads columns 0 to 4 of the current row, all of them nullable, and returns whatever transform
 * builds from them.
 */
package app.cursor

import database.ResultCursor

internal class FiveColumnRowMapper(val transform: (String?, String?, String?, Long?, String?) -> Any) : (ResultCursor) -> Any {
    override fun invoke(cursor: ResultCursor): Any = transform(
        cursor.getString(0 + 0),
        cursor.getString(0 + 1),
        cursor.getString(0 + 2),
        cursor.getLong(0 + 3),
        cursor.getString(0 + 4)
    )
}
