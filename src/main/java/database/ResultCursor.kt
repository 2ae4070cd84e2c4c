package database

import java.io.Closeable

/**
 * Closeable, so the cursor should be closed, e.g. with use, after rows are read.
 */
interface ResultCursor : Closeable {
    fun next(): Boolean
    fun getString(index: Int): String?
    fun getLong(index: Int): Long?
    fun getDouble(index: Int): Double?
}
