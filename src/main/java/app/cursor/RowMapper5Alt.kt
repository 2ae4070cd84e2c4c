/*
 * Passes the five columns of a row to rowFunction in order: strings from columns 0, 1, 2 and 4,
 * and a long from column 3, each possibly null.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class RowMapper5Alt(
  val rowFunction: Function5<String?, String?, String?, Long?, String?, Any>
) : (SqlCursor) -> Any {
  override fun invoke(cursor: SqlCursor) =
    rowFunction(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4)
    )
}
