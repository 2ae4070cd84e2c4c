/*
 * Builds T from one cursor row by handing its eight columns, by position, to transform; the
 * parameter names give the meaning of each column.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class MomentumCompactRowMapper<T>(
  val transform: (
    uuid: String,
    type: String?,
    priorityScore: Long?,
    creationTimestamp: Long?,
    isActive: Long?,
    dismissTimestamp: Long?,
    timelineUuid: String?,
    dataJson: String?,
  ) -> T,
) : (SqlCursor) -> T  {
  /**
   * Column 0 is asserted non-null, so a row with a null uuid throws instead of reaching transform.
   */
  override fun invoke(cursor: SqlCursor): T = transform(
    cursor.getString(0)!!,
    cursor.getString(1),
    cursor.getLong(2),
    cursor.getLong(3),
    cursor.getLong(4),
    cursor.getLong(5),
    cursor.getString(6),
    cursor.getString(7)
  )
}
