/*
 * Turns an eight-argument lambda into a function of one ResultCursor row, passing columns 0 to 7
 * by position: two strings, four longs, two strings. A null in column 0 throws at the !!.
 */
package app.cursor

import database.ResultCursor

class RowMapper82<out T : Any>(
    val mapper: (
        String,
        String?,
        Long?,
        Long?,
        Long?,
        Long?,
        String?,
        String?,
    ) -> T,
): Function1<ResultCursor, T> {
    override fun invoke(cursor: ResultCursor): T = mapper(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getLong(2),
        cursor.getLong(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getString(6),
        cursor.getString(7),
    )
}
