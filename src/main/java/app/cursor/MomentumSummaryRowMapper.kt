/*
 * Passes a thirteen-column row to transform by position: columns 0 to 5 and 12 as strings, and 6
 * to 11 as longs, producing T.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class MomentumSummaryRowMapper<T>(
  val transform: (
    String,
    String?,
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
  ) -> T,
) : (SqlCursor) -> T  {
  /**
   * The first column is asserted non-null, so a null there throws instead of producing T.
   */
  override fun invoke(cursor: SqlCursor): T = transform(
    cursor.getString(0)!!,
    cursor.getString(1),
    cursor.getString(2),
    cursor.getString(3),
    cursor.getString(4),
    cursor.getString(5),
    cursor.getLong(6),
    cursor.getLong(7),
    cursor.getLong(8),
    cursor.getLong(9),
    cursor.getLong(10),
    cursor.getLong(11),
    cursor.getString(12)
  )
}
