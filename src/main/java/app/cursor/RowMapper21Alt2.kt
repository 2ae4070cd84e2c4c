/*
 * Builds a T from a 21-column row by passing column i as argument i of rowFunction. Column 0 is
 * forced non-null with !!, which throws on NULL. Columns 11 and 17 use getDouble; columns 5 to 10,
 * 13, 15, 16 and 18 use getLong; and all other columns use getString.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class RowMapper21Alt2<T : Any>(
  val rowFunction: Function21<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?,
      Long?, Double?, String?, Long?, String?, Long?, Long?, Double?, Long?, String?, String?, T>
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor) =
    rowFunction(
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
      cursor.getDouble(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getDouble(17),
      cursor.getLong(18),
      cursor.getString(19),
      cursor.getString(20)
    )
}
