/*
 * Maps a four-column row to T by position: a non-null string, two nullable strings, then a
 * nullable long.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class UuidRowCursorMapper<T : Any>(
    private val mapper: (String, String?, String?, Long?) -> T
) : (SqlCursor) -> T {

    override fun invoke(cursor: SqlCursor): T {
        return mapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getLong(3)
        )
    }
}
