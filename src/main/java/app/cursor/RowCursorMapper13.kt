/*
 * Adapts a thirteen-argument function into a cursor-to-row mapper for a Query, reading columns 0
 * to 12 by position. Column 0 is asserted non-null and throws on NULL. Columns 0 to 4 and 11 are
 * read as strings, the rest as longs.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class RowCursorMapper13<T : Any>(
    private val mapper: (
        String,
        String?,
        String?,
        String?,
        String?,
        Long?,
        Long?,
        Long?,
        Long?,
        Long?,
        Long?,
        String?,
        Long?
    ) -> T
) : (SqlCursor) -> T {

    override fun invoke(cursor: SqlCursor): T {
        return mapper(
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
            cursor.getLong(12)
        )
    }
}
