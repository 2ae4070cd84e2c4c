/*
 * Adapts a twenty-one-argument factory into a cursor mapper by column position. Column 0 is
 * required text; columns 11 and 17 are read as doubles, and the rest as nullable text or longs
 * matching the declared function type.
 */
package app.cursor

internal class TwentyOneColumnRowMapper2<T : Any>(
  private val mapper: (String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Double?, String?, Long?, String?, Long?, Long?, Double?, Long?, String?, String?) -> T
) : (com.squareup.sqldelight.db.SqlCursor) -> T {
  override fun invoke(cursor: com.squareup.sqldelight.db.SqlCursor): T {
    // Each getX call must match the declared parameter type at the same position, or the call will
    // not compile.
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
}
