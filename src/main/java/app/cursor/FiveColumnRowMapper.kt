/*
 * Turns one cursor row into T by passing columns 0 to 4, in order, to transform, with column 3
 * read as a Long.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class FiveColumnRowMapper<T>(
  val transform: (
    String?,
    String?,
    String?,
    Long?,
    String?,
  ) -> T,
) : (SqlCursor) -> T  {
  override fun invoke(cursor: SqlCursor): T = transform(
    cursor.getString(0),
    cursor.getString(1),
    cursor.getString(2),
    cursor.getLong(3),
    cursor.getString(4)
  )
}
