/*
 * Passes columns 0–2 as strings and column 3 as a long to the mapper; a NULL in column 0 throws
 * via !!.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

internal class RowMapper4(
    private val mapper: Function4<String, String?, String?, Long?, Any>,
) : Function1<SqlCursor, Any> {
    override fun invoke(cursor: SqlCursor, ): Any =
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getLong(3),
        )
}
