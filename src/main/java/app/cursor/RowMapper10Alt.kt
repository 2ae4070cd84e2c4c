/*
 * Passes a 10-column cursor row to rowFunction in column order. A NULL in column 0 throws through
 * !!, columns 1 and 2 are read as strings, and columns 3 through 9 are read as longs.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class RowMapper10Alt(
  val rowFunction: Function10<String, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Long?, Any>
) : (SqlCursor) -> Any {
  override fun invoke(cursor: SqlCursor) =
    rowFunction(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9)
    )
}
