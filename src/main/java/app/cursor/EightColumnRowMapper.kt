/*
 * Adapts an eight-argument factory into a cursor mapper, reading column 0 as required text, column
 * 1 as nullable text and columns 2 to 7 as nullable longs.
 */
package app.cursor

internal class EightColumnRowMapper<T : Any>(
  private val mapper: (String, String?, Long?, Long?, Long?, Long?, Long?, Long?) -> T
) : (com.squareup.sqldelight.db.SqlCursor) -> T {
  override fun invoke(cursor: com.squareup.sqldelight.db.SqlCursor): T {
    return mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7)
    )
  }
}
