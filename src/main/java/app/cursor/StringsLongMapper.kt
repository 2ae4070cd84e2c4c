/*
 * Adapts a six-argument function into a row mapper that reads columns 0–2 as strings, 3 as a long,
 * 4 as a string and 5 as a long.
 */
package app.cursor

import database.ResultCursor

class StringsLongMapper(
    val function: Function6<String, String?, String?, Long?, String?, Long?, Any?>,
) : Function1<ResultCursor, Any?> {
  /**
   * A NULL in column 0 throws through !!.
   */
  override fun invoke(cursor: ResultCursor): Any? =
      function.invoke(
          cursor.getString(0)!!,
          cursor.getString(1),
          cursor.getString(2),
          cursor.getLong(3),
          cursor.getString(4),
          cursor.getLong(5),
      )
}
