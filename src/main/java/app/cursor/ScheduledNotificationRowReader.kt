/*
 * Adapts a twenty-one-argument function into a SqlCursor-to-row mapper for a Query, reading
 * columns 0 to 20 strictly by position. Column 0 is asserted non-null and throws
 * NullPointerException on NULL. Columns 11 and 17 are read as doubles; 1 to 4, 12, 14, 19 and 20
 * as strings; and the rest as longs.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class ScheduledNotificationRowReader<T : Any>(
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
        Double?,
        String?,
        Long?,
        String?,
        Long?,
        Long?,
        Double?,
        Long?,
        String?,
        String?
    ) -> T
) : Function1<SqlCursor, T> {
    override fun invoke(cursor: SqlCursor): T = mapper(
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
        cursor.getDouble(11),
        cursor.getString(12),
        cursor.getLong(13),
        cursor.getString(14),
        cursor.getLong(15),
        cursor.getLong(16),
        cursor.getDouble(17),
        cursor.getLong(18),
        cursor.getString(19),
        cursor.getString(20)
    )
}
