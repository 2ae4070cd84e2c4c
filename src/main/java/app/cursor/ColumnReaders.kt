package app.cursor

import app.clinical.Doctor
import app.clinical.DoctorVisitLog
import com.squareup.sqldelight.ColumnAdapter
import com.squareup.sqldelight.db.SqlCursor

/**
 * Reads a column that the database stores encoded as text and decodes it through the table's
 * column adapter. A NULL column gives null without calling the adapter.
 */
object ColumnReaders {
    fun <T : Any> readColumn(cursor: SqlCursor, index: Int, adapter: ColumnAdapter<T, String>): T? =
        cursor.getString(index)?.let { adapter.decode(it) }

    fun readList(cursor: SqlCursor, index: Int, adapter: ColumnAdapter<List<String>, String>): List<String>? =
        readColumn(cursor, index, adapter)
}

/** The doctor table's list column adapter under the name the row mappers use. */
val Doctor.Holder.mailingAddress_file_list_inner_adapter: ColumnAdapter<List<String>, String>
    get() = tagsAdapter

/** The database's doctor-visit adapters under the name the row mappers use. */
val AppDatabase.columnAdapters: DoctorVisitLog.TagLookup
    get() = migrationFactory

/** The doctor-visit list column adapter under the name the row mappers use. */
val DoctorVisitLog.TagLookup.stringListAdapter: ColumnAdapter<List<String>, String>
    get() = doctorTagsAdapter
