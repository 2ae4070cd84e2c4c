/*
 * Reads the four columns of a medicineCmsCategory row by position, first three strings and then a
 * long, and passes them, NULLs included, to rowFunction.
 */
package app.cursor

import app.clinical.MedicineCmsCategory
import com.squareup.sqldelight.db.SqlCursor

class RowMapper42(
  val rowFunction: Function4<String?, String?, String?, Long?, MedicineCmsCategory>
) : (SqlCursor) -> MedicineCmsCategory {
  override fun invoke(cursor: SqlCursor) =
    rowFunction(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3)
    )
}
