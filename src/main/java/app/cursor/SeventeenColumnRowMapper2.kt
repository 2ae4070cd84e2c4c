/*
 * Adapts a seventeen-argument factory into a cursor mapper by column position. Column 0 is
 * required text, columns 1 to 4 and 11 to 15 nullable text, and columns 5 to 10 and 16 nullable
 * longs.
 */
package app.cursor

internal class SeventeenColumnRowMapper2<T : Any>(
  private val mapper: (String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, String?, String?, String?, String?, Long?) -> T
) : (com.squareup.sqldelight.db.SqlCursor) -> T {
  override fun invoke(cursor: com.squareup.sqldelight.db.SqlCursor): T {
    // The read order must match the table's column order; a NULL in column 0 throws a
    // NullPointerException from the !! assertion.
    return mapper(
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
}
