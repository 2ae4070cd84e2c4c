/*
 * Adapts a four-argument function into a row mapper that reads columns 0–2 as strings and column 3
 * as a long, all nullable.
 */
package app.cursor

import database.ResultCursor

class ThreeStringLongAltMapper(
    val function: Function4<String?, String?, String?, Long?, Any?>,
) : Function1<ResultCursor, Any?> {
  override fun invoke(cursor: ResultCursor): Any? =
      function.invoke(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor
          .getLong(3)
      )
}
