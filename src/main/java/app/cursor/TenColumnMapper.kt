package app.cursor

import com.squareup.sqldelight.db.SqlCursor

// Reads ten columns of the current row; only the first one must be present.
class TenColumnMapper(
    private val mapFunction: (String, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Long?) -> Any
) : (SqlCursor) -> Any {
    /**
     * Column 0 uses !!, so a NULL there throws NullPointerException. Columns 1 to 9 pass NULL
     * through.
     */
    override fun invoke(cursor: SqlCursor): Any {
        return mapFunction(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getLong(3),
            cursor.getLong(4),
            cursor.getLong(5),
            cursor.getLong(6),
            cursor.getLong(7),
            cursor.getLong(8),
            cursor.getLong(9)
        )
    }
}
