package app.cursor

import database.ResultCursor
import kotlin.jvm.internal.Lambda

/**
 * Reads the 19 columns of a cursor row and hands them to [mapper]; the first column must not be null.
 */
class TemperatureRowMapper(
    val mapper: (
        String, String?, String?, String?, Long?, Long?, Long?, String?, String?, String?,
        Long?, Long?, Long?, String?, Double?, Double?, Long?, Long?, String?
    ) -> Any?
) : Lambda<Any?>(1), (ResultCursor) -> Any? {
    /**
     * Column 0 is read with !!, so a null there throws NullPointerException before mapper runs.
     * The other 18 columns are passed through as nullable values, in index order.
     */
    override fun invoke(cursor: ResultCursor): Any? =
        mapper(
            cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
            cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getString(7), cursor.getString(8),
            cursor.getString(9), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12), cursor.getString(13),
            cursor.getDouble(14), cursor.getDouble(15), cursor.getLong(16), cursor.getLong(17), cursor.getString(18)
        )
}
