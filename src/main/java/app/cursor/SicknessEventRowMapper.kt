/*
 * Adapts a cursor to a 17-argument mapper so that it can be given anywhere a (ResultCursor) -> T
 * function is expected. Columns 0–4 and 11–15 are read as strings, and columns 5–10 and 16 as
 * longs.
 */
package app.cursor

import database.ResultCursor

internal class SicknessEventRowMapper<T>(
  private val mapper: (kotlin.String, kotlin.String?, kotlin.String?, kotlin.String?, kotlin.String?, kotlin.Long?, kotlin.Long?, kotlin.Long?, kotlin.Long?, kotlin.Long?, kotlin.Long?, kotlin.String?, kotlin.String?, kotlin.String?, kotlin.String?, kotlin.String?, kotlin.Long?) -> T
) : Function1<ResultCursor, T> {
  /**
   * Column 0 is forced non-null with !!, so a null there throws instead of reaching the mapper;
   * each other value is passed through as read, nulls included.
   */
  override fun invoke(cursor: ResultCursor): T = mapper(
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
    cursor.getString(13),
    cursor.getString(14),
    cursor.getString(15),
    cursor.getLong(16)
  )
}
