/*
 * Turns one bleLog row read through a SqlCursor into a caller-chosen T by passing its ten columns,
 * in table order, to the supplied function.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

internal class BleLogCursorMapper<out T : Any>(
  private val mapper: (
      uuid: String,
      sessionUuid: String?,
      creationTimestamp: Long?,
      isSynced: Long?,
      isError: Long?,
      logMessage: String?,
      deviceModel: String?,
      deviceBrand: String?,
      deviceOsVersion: String?,
      deviceHardwareInfo: String?,
    ) -> T
) : (SqlCursor) -> T {
  /**
   * Cursor indexes start at 0, so column 0 holds the UUID that insert binds at position 1; a NULL
   * there throws through !!.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getString(1),
    cursor.getLong(2),
    cursor.getLong(3),
    cursor.getLong(4),
    cursor.getString(5),
    cursor.getString(6),
    cursor.getString(7),
    cursor.getString(8),
    cursor.getString(9)
  )
}
