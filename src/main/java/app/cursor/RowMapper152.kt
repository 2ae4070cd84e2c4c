/*
 * Turns a fifteen-argument lambda into a function of one ResultCursor row, passing columns 0 to 14
 * by position: three strings, six longs, five strings, then a long.
 */
package app.cursor

import database.ResultCursor

class RowMapper152<out T : Any>(
    val mapper: (
        String,
        String?,
        String?,
        Long?,
        Long?,
        Long?,
        Long?,
        Long?,
        Long?,
        String?,
        String?,
        String?,
        String?,
        String?,
        Long?,
    ) -> T,
): Function1<ResultCursor, T> {
    /**
     * Only column 0 is forced non-null, so a row with null in its first column throws
     * NullPointerException.
     */
    override fun invoke(cursor: ResultCursor): T = mapper(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getLong(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getLong(6),
        cursor.getLong(7),
        cursor.getLong(8),
        cursor.getString(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getString(12),
        cursor.getString(13),
        cursor.getLong(14),
    )
}
