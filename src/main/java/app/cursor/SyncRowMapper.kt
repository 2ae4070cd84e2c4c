package app.cursor

import database.ResultCursor
import kotlin.jvm.internal.Lambda

/**
 * Reads the 15 columns of a cursor row and hands them to [mapper]; the first column must not be null.
 */
class SyncRowMapper(
    val mapper: (
        String, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?,
        String?, String?, String?, String?, String?, Long?
    ) -> Any?
) : Lambda<Any?>(1), (ResultCursor) -> Any? {
    /**
     * A null in column 0 throws NullPointerException. Columns 1 to 14 keep their nullability and
     * must match the mapper's parameter order, or values land in the wrong argument.
     */
    override fun invoke(cursor: ResultCursor): Any? =
        mapper(
            cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4),
            cursor.getLong(5), cursor.getLong(6), cursor.getLong(7), cursor.getLong(8), cursor.getString(9),
            cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getLong(14)
        )
}
