/*
 * Wraps a thirteen-argument function as a row mapper that reads one cursor row by position.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

internal class ThirteenColumnRowMapper<out T : Any>(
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
      String?,
      Long?,
    ) -> T
) : (SqlCursor) -> T {
  /**
   * A NULL in column 0 throws through !!; columns 5 to 10 and 12 are read as Long? and the rest as
   * String?.
   */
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
    cursor.getString(11),
    cursor.getLong(12)
  )
}
