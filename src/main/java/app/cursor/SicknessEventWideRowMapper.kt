/*
 * Reads a 26-column row into an array in column order and spreads the array into a FunctionN
 * mapper, giving the same kind of (ResultCursor) -> T adapter for the wide row.
 */
package app.cursor

import database.ResultCursor

internal class SicknessEventWideRowMapper<T>(
  // 26 columns exceed the fixed function arities, so the mapper takes its arguments as one array
  private val mapper: kotlin.jvm.functions.FunctionN<T>
) : Function1<ResultCursor, T> {
  override fun invoke(cursor: ResultCursor): T {
    // The array size must equal the mapper's arity. Each slot i is filled from column i, so
    // positions line up one to one with the mapper's parameters.
    val data = arrayOfNulls<Any>(26)
    // Only column 0 is forced non-null; every other slot may hold null.
    data[0] = cursor.getString(0)!!
    data[1] = cursor.getString(1)
    data[2] = cursor.getString(2)
    data[3] = cursor.getString(3)
    data[4] = cursor.getLong(4)
    data[5] = cursor.getLong(5)
    data[6] = cursor.getLong(6)
    data[7] = cursor.getLong(7)
    data[8] = cursor.getLong(8)
    data[9] = cursor.getLong(9)
    data[10] = cursor.getString(10)
    data[11] = cursor.getString(11)
    data[12] = cursor.getLong(12)
    data[13] = cursor.getString(13)
    data[14] = cursor.getString(14)
    data[15] = cursor.getString(15)
    data[16] = cursor.getString(16)
    data[17] = cursor.getString(17)
    data[18] = cursor.getString(18)
    data[19] = cursor.getLong(19)
    data[20] = cursor.getString(20)
    data[21] = cursor.getLong(21)
    data[22] = cursor.getLong(22)
    data[23] = cursor.getString(23)
    data[24] = cursor.getString(24)
    data[25] = cursor.getLong(25)
    // The spread passes the 26 values as FunctionN's vararg arguments, in index order.
    return mapper(
      *data
    )
  }
}
