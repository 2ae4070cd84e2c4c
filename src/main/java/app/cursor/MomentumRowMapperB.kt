/*
 * Builds T from a thirteen-column row read by position: columns 0 to 4 and 11 are strings, and 5
 * to 10 and 12 are longs, passed to transform in that order.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class MomentumRowMapperB<T>(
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
   * Only column 0 is asserted non-null; a null there throws before transform runs.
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
