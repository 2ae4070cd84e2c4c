/*
 * Feeds the thirteen columns of a cursor row, by position, into transform to build T: columns 0 to
 * 4 and 11 as strings, and 5 to 10 and 12 as longs.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class MomentumRowMapper<T>(
  val transform: (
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
  ) -> T,
) : (SqlCursor) -> T  {
  /**
   * Column 0 is asserted non-null, so a null there throws rather than reaching transform.
   */
  override fun invoke(cursor: SqlCursor): T = transform(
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
