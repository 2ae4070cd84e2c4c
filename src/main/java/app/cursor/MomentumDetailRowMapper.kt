/*
 * Reads a sixteen-column row in positional order and passes the values to transform: columns 0 to
 * 4, 11, 12 and 14 as strings, 5 to 10 and 15 as longs, and 13 as a double.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class MomentumDetailRowMapper<T>(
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
    String?,
    Double?,
    String?,
    Long?,
  ) -> T,
) : (SqlCursor) -> T  {
  /**
   * Column 0 is asserted non-null, so a row with a null first column throws instead of reaching
   * transform.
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
    cursor.getString(12),
    cursor.getDouble(13),
    cursor.getString(14),
    cursor.getLong(15)
  )
}
