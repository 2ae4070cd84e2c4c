/*
 * Adapts a four-argument factory into a cursor mapper: column 0 is required text, columns 1 and 2
 * nullable text, column 3 a nullable long.
 */
package app.cursor

internal class FourColumnRowMapper<T : Any>(
  private val mapper: (String, String?, String?, Long?) -> T
) : (com.squareup.sqldelight.db.SqlCursor) -> T {
  override fun invoke(cursor: com.squareup.sqldelight.db.SqlCursor): T {
    return mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3)
    )
  }
}
