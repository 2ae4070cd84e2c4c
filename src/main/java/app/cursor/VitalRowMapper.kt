/*
 * Builds one value from a cursor row by reading sixteen columns in table order and handing them to
 * the wrapped function.
 */
package app.cursor

import app.clinical.Vitals
import database.ResultCursor

class VitalRowMapper(
    val function: Function16<String, String?, String?, String?, String?, Long?, Long?, Long?,
    Long?, Long?, Long?, String?, String?, Double?, String?, Long?, Vitals>,
) : Function1<ResultCursor, Vitals> {

  /**
   * Reads are 0-based, while insert and update bind 1-based. For example, value is bound at index
   * 14 and read back with getDouble(13). Only column 0 is forced non-null, and it throws on NULL.
   */
  override fun invoke(cursor: ResultCursor): Vitals =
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
          cursor.getDouble(13),
          cursor.getString(14),
          cursor.getLong(15),
      )
}
