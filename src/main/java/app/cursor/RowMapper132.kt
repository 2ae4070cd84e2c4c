/*
 * Turns a thirteen-argument lambda into a function of one ResultCursor row, passing columns 0 to
 * 12 by position: five strings, six longs, a string, then a long.
 */
package app.cursor

import database.ResultCursor

class RowMapper132<out T : Any>(
    val mapper: (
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
        Long?,
    ) -> T,
): Function1<ResultCursor, T> {
    /**
     * A null in column 0 throws NullPointerException at the !! before the mapper runs.
     */
    override fun invoke(cursor: ResultCursor): T = mapper(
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
