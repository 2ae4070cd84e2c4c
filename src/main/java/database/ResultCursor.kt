package database

import com.squareup.sqldelight.db.SqlCursor

/**
 * Closeable, so the cursor should be closed, e.g. with use, after rows are read.
 * The served SQLDelight cursor under the name the row mappers use.
 */
typealias ResultCursor = SqlCursor
