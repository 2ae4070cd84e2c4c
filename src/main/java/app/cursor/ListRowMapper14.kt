/*
 * Turns one 14-column cursor row into an object by reading each column by position and passing the
 * values to rowFunction. Column 0 must be non-null, or !! throws. Column 2 is read through
 * ColumnReaders with the list adapter reached via columnAdapter.database.doctorAdapter. Columns 10
 * to 13 are nullable longs, and the rest are nullable strings.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class ListRowMapper14(
    val rowFunction: Function14<String, String?, List<String>?, String?, String?, String?, String?,
        String?, String?, String?, Long?, Long?, Long?, Long?, Any>,
    val columnAdapter: DoctorQueries
) : (SqlCursor) -> Any {
  override fun invoke(cursor: SqlCursor) =
    rowFunction(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getColumn2(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13)
    )

  // Column 2 holds a list that is decoded through the database's column adapter
  private fun SqlCursor.getColumn2(index: Int) =
      ColumnReaders.readColumn(this, index, columnAdapter.database.doctorAdapter.mailingAddress_file_list_inner_adapter)
}
