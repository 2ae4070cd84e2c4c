package app.cursor

import database.ResultCursor

/**
 * Maps a seventeen-column row to any T through the wrapped function. Column 13 is read as a
 * string, asserted non-null, and decoded into a List<String> by doctorTagsAdapter, reached through
 * listAdapter. A NULL in column 0 or column 13 throws NullPointerException before the function
 * runs.
 */
class VitalRowMapper17<T : Any>(
    val function: Function17<String, String?, String?, String?, String?, Long?, Long?, Long?,
      Long?, Long?, Long?, String?, String?, List<String>, String?, String?, Long?, T>,
  val listAdapter: DoctorVisitQueries,
) : Function1<ResultCursor, T> {

  override fun invoke(cursor: ResultCursor): T =
      function.invoke(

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
  listAdapter.database.migrationFactory.doctorTagsAdapter.decode(cursor.getString(13)!!),
  cursor.getString(14),
  cursor.getString(15),
  cursor.getLong(16)
  )
}
