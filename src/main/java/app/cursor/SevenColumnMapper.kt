/*
 * Adapts a wrapped thirteen-argument function into a cursor row mapper. Columns 0–5 are read as
 * strings, 6–11 as longs and 12 as a string, and the function's result is returned unchanged.
 */
package app.cursor

import database.ResultCursor

class SevenColumnMapper(
    val function: Function13<String, String?, String?, String?, String?, String?, Long?,
      Long?, Long?, Long?, Long?, Long?, String?, Any?>,
) : Function1<ResultCursor, Any?> {

  /**
   * Column 0 is asserted non-null with !!, so a NULL there throws NullPointerException.
   */
  override fun invoke(cursor: ResultCursor): Any? =
      function.invoke(
          cursor.getString(0)!!,
          cursor.getString(1),
          cursor.getString(2),
          cursor.getString(3),
          cursor.getString(4),
          cursor.getString(5),
          cursor.getLong(6),
          cursor.getLong(7),
          cursor.getLong(8),
          cursor.getLong(9),
          cursor.getLong(10),
          cursor.getLong(11),
          cursor.getString(12),
      )
}
