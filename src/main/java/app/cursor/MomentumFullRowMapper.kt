/*
 * Maps a seventeen-column row to T, reading most columns directly by position. Column 13 is
 * decoded into a List<String> through ColumnReaders and the list adapter reached via
 * columnAdapters. Transform receives the values in column order, so its parameter order must match
 * the order of the selected columns.
 */
package app.cursor

import com.squareup.sqldelight.db.SqlCursor

class MomentumFullRowMapper<T>(
  val transform: (
    String,
    String?,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    List<String>,
    String?,
    String?,
    Long?,
  ) -> T,
  val columnAdapters: EndRepeatType,
) : (SqlCursor) -> T  {
  /**
   * Column 0 is asserted non-null, and the decoded list reaches transform as a non-null List;
   * every other value may be null.
   */
  override fun invoke(cursor: SqlCursor): T = transform(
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
    // column 13 holds an encoded list, decoded through the table's column adapter
    ColumnReaders.decodeList(cursor, 13, columnAdapters.database.concat.listAdapter),
    cursor.getString(14),
    cursor.getString(15),
    cursor.getLong(16)
  )
}
