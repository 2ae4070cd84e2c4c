/*
 * Reads the same four columns as RowMapper4, but column 0 is not asserted, so a NULL there reaches
 * the mapper as null.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

internal class UncheckedRowMapper4(
    private val mapper: Function4<String?, String?, String?, Long?, Any>,
) : Function1<SqlCursor, Any> {
    override fun invoke(cursor: SqlCursor, ): Any =
        mapper(
            cursor.getString(0),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getLong(3),
        )
}
