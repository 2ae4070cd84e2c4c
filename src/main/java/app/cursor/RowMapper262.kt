/*
 * Maps a 26-column row into a FunctionN, the JVM function type for arities above 22. The values
 * are gathered into an array and spread into its vararg invoke.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

class RowMapper262(
    val rowFunction: FunctionN<Any>,
) : (SqlCursor) -> Any {
  override fun invoke(cursor: SqlCursor) =
    rowFunction(*arrayOfNulls <Any> (26).also {
      it[0] = cursor.getString(0)!!
      it[1] = cursor.getString(1)
      it[2] = cursor.getString(2)
      it[3] = cursor.getString(3)
      it[4] = cursor.getLong(4)
      it[5] = cursor.getLong(5)
      it[6] = cursor.getLong(6)
      it[7] = cursor.getLong(7)
      it[8] = cursor.getLong(8)
      it[9] = cursor.getLong(9)
      it[10] = cursor.getString(10)
      it[11] = cursor.getString(11)
      it[12] = cursor.getLong(12)
      it[13] = cursor.getString(13)
      it[14] = cursor.getString(14)
      it[15] = cursor.getString(15)
      it[16] = cursor.getString(16)
      it[17] = cursor.getString(17)
      it[18] = cursor.getString(18)
      it[19] = cursor.getLong(19)
      it[20] = cursor.getString(20)
      it[21] = cursor.getLong(21)
      it[22] = cursor.getLong(22)
      it[23] = cursor.getString(23)
      it[24] = cursor.getString(24)
      it[25] = cursor.getLong(25)
    })
}
