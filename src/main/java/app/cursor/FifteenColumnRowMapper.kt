/*
 * Adapts a fifteen-argument function into a (SqlCursor) -> T row mapper that reads each column by
 * fixed position.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

internal class FifteenColumnRowMapper<out T : Any>(
  private val mapper: (
      String,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
    ) -> T
) : (SqlCursor) -> T {
  /**
   * Column 0 must be non-null, since !! throws on NULL; columns 2 to 4 are read as Long? and the
   * rest as String?.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getString(1),
    cursor.getLong(2),
    cursor.getLong(3),
    cursor.getLong(4),
    cursor.getString(5),
    cursor.getString(6),
    cursor.getString(7),
    cursor.getString(8),
    cursor.getString(9),
    cursor.getString(10),
    cursor.getString(11),
    cursor.getString(12),
    cursor.getString(13),
    cursor.getString(14)
  )
}
