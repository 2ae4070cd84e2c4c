/*
 * Reads 13 columns of the cursor's current row by position and hands them to mapper to build a T:
 * text at 0 to 4 and 11, integers at 5 to 10 and 12. Column 0 must not be NULL, because the !!
 * throws NullPointerException.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

internal class ThirteenColumnRowMapper3<out T : Any>(
  private val mapper: Function13<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, Long?, T>,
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
    cursor.getLong(12)
  )
}
