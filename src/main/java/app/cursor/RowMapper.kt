package app.cursor

import com.squareup.sqldelight.db.SqlCursor

// Passes the 13 columns of a row to the mapper; only the first column must be non-null.
class RowMapper<out T : Any>(
  private val mapper: (String, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?,
      Long?, Long?, String?) -> T,
) : (SqlCursor) -> T {
  /**
   * Columns are read by position, so the SELECT's column order must match: indices 0–5 and 12 as
   * strings, 6–11 as longs.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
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
