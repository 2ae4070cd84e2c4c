/*
 * Turns one cursor row into a caller-chosen value T by reading fourteen columns by position and
 * passing them to the mapper lambda; column 2 is decoded into a list by readListColumn using an
 * adapter reached through columnAdapter.
 */
package app.cursor

import database.ResultCursor

internal class VaccineCursorMapper<T>(
      private val mapper: (String, String?, List<String>?, String?, String?, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?) -> T,
      private val columnAdapter: PairedDevices
    ) : Function1<ResultCursor, T> {
    override fun invoke(cursor: ResultCursor): T {
      // Column 0 is forced non-null with !!, so a row whose first column is NULL throws a
      // NullPointerException, while the other strings and the four longs at indices 10 to 13 pass
      // through as nullable.
      return mapper(
        cursor.getString(0)!!,
        cursor.getString(1),
        readListColumn(cursor, 2, columnAdapter.tableAdapter.listAdapter.delegate),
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
    }
  }
