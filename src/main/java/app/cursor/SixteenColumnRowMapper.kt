/*
 * Converts the current cursor row into a value by reading sixteen columns by index and handing
 * them to transform in the same order.
 */
package app.cursor

import database.ResultCursor

internal class SixteenColumnRowMapper(val transform: (String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, String?, Double?, String?, Long?) -> Any) : (ResultCursor) -> Any {
    /**
     * A null in column 0 throws, column 13 is read as a Double, and the transform's parameter
     * types must follow this exact column layout.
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
        cursor.getString(0 + 12),
        cursor.getDouble(0 + 13),
        cursor.getString(0 + 14),
        cursor.getLong(0 + 15)
    )
}
