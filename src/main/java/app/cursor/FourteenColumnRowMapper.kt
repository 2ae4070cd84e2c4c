/*
 * Builds a T from the cursor's current row by reading 14 columns by position and passing them to
 * mapper: text at 0 to 4 and 11 to 12, integers at 5 to 10 and 13. Column 0 must not be NULL,
 * because the !! throws NullPointerException.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

internal class FourteenColumnRowMapper<out T : Any>(
  private val mapper: Function14<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, String?, Long?, T>,
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor) = mapper(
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
    cursor.getLong(13)
  )
}
