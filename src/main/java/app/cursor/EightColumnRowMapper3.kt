/*
 * Builds a T from the cursor's current row by reading columns 0 to 7 by position and passing them
 * to mapper: text at 0, 1, 6 and 7, integers at 2 to 5; a NULL in column 0 throws
 * NullPointerException.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

internal class EightColumnRowMapper3<out T : Any>(
  private val mapper: Function8<String, String?, Long?, Long?, Long?, Long?, String?, String?, T>,
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor) = mapper(
    cursor.getString(0)!!,
    cursor.getString(1),
    cursor.getLong(2),
    cursor.getLong(3),
    cursor.getLong(4),
    cursor.getLong(5),
    cursor.getString(6),
    cursor.getString(7)
  )
}
