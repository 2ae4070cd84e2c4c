/*
 * Reads columns 0 to 2 as nullable strings and column 3 as a nullable long, then passes all four
 * in order to the mapper.
 */
package app.cursor

class LocalRowMapper4(
    val mapper: (String?, String?, String?, Long?) -> Any?
) : (com.squareup.sqldelight.db.SqlCursor) -> Any? {
    override fun invoke(cursor: com.squareup.sqldelight.db.SqlCursor): Any? {
        return mapper(
            cursor.getString(0),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getLong(3),
        )
    }
}
