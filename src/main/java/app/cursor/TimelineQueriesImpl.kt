/*
 * Reads timeline rows through a SqlDriver as observable Query objects and writes rows back,
 * keeping those observers current. Each read method maps a 19-column row into a Timeline by
 * position and files its Query under one of six listener lists. Three reads use the Query factory
 * with fixed SQL; three use the inner query classes below, whose execute binds the parameter each
 * time it runs. Each write runs its statement first, then hands notifyQueries the union of all six
 * lists read through database.timelineQueries. The column order read from the cursor, bound by
 * insert and update, and passed to the Timeline constructor is the same throughout.
 */
package app.cursor

import app.clinical.Timeline
import app.clinical.TimelineDao
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.Query
import database.ResultCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Queries on the timeline table, as declared in timeline.sq.
 *
 * Every write notifies the listeners of all timeline queries so that they re-run.
 */
class TimelineQueriesImpl(
    val database: AppDatabase,
    val driver: SqlDriver
) : TransacterImpl(driver), TimelineDao {

    /**
     * Returns the non-deleted rows whose firstName equals the argument, so every row sharing that
     * name comes back together; the query is filed under duplicateListeners.
     */
    override fun findByName(firstName: String): Query<Timeline> {
        // Arguments go to Timeline by position, so reordering these parameters or the constructor
        // would silently swap same-typed fields such as firstName and lastName.
        val mapper = { uuid: String, firstName: String?, lastName: String?, ownerUUID: String?, dateCreated: Long?, lastUpdate: Long?, dateOfBirth: Long?, avatarImageId: String?, zipCode: String?, gender: String?, cloudVersion: Long?, localVersion: Long?, isSynced: Long?, allergies: String?, schoolLatitude: Double?, schoolLongitude: Double?, isDeleted: Long?, isCloud: Long?, profileColor: String? ->
            Timeline(uuid, firstName, lastName,
                ownerUUID, dateCreated, lastUpdate, dateOfBirth, avatarImageId,
                zipCode, gender, cloudVersion, localVersion, isSynced,
                allergies, schoolLatitude, schoolLongitude, isDeleted, isCloud, profileColor)
        }
        // Cursor index i feeds parameter i: strings at 0–3, 7–9, 13 and 18, longs at 4–6, 10–12,
        // 16 and 17, doubles at 14 and 15. Column 0 is forced non-null, so a row with a null uuid
        // throws.
        return NotDeletedDuplicateQuery(firstName) { cursor ->
            mapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getString(7), cursor.getString(8),
                cursor.getString(9), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12), cursor.getString(13),
                cursor.getDouble(14), cursor.getDouble(15), cursor.getLong(16), cursor.getLong(17), cursor.getString(18))
        }
    }

    /**
     * Returns only rows with isSynced = 0, under the label getUnsyncedTimelines; a row whose
     * isSynced is NULL is left out too, because NULL = 0 is not true in SQL.
     */
    override fun queryAll(): Query<Timeline> {
        val mapper = { uuid: String, firstName: String?, lastName: String?, ownerUUID: String?, dateCreated: Long?, lastUpdate: Long?, dateOfBirth: Long?, avatarImageId: String?, zipCode: String?, gender: String?, cloudVersion: Long?, localVersion: Long?, isSynced: Long?, allergies: String?, schoolLatitude: Double?, schoolLongitude: Double?, isDeleted: Long?, isCloud: Long?, profileColor: String? ->
            Timeline(uuid, firstName, lastName,
                ownerUUID, dateCreated, lastUpdate, dateOfBirth, avatarImageId,
                zipCode, gender, cloudVersion, localVersion, isSynced,
                allergies, schoolLatitude, schoolLongitude, isDeleted, isCloud, profileColor)
        }
        // The list passed here, unsyncedListeners, is one of those every write hands to
        // notifyQueries, which is how this query is told the table changed; the file name and
        // label name it for debugging.
        return Query(-1201288831, unsyncedListeners, driver, "timeline.sq",
                "getUnsyncedTimelines", "SELECT * FROM timeline WHERE isSynced = 0"
        ) { cursor ->
            mapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getString(7), cursor.getString(8),
                cursor.getString(9), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12), cursor.getString(13),
                cursor.getDouble(14), cursor.getDouble(15), cursor.getLong(16), cursor.getLong(17), cursor.getString(18))
        }
    }

    /**
     * Returns non-deleted rows ordered case-insensitively by first name, then last name. With
     * LOWER, "anna" sorts before "Bob", while SQLite's default binary comparison would put "Bob"
     * first because uppercase letters sort lower. Rows with a NULL firstName come first, since
     * SQLite orders NULLs lowest.
     */
    override fun queryAllSorted(): Query<Timeline> {
        val mapper = { uuid: String, firstName: String?, lastName: String?, ownerUUID: String?, dateCreated: Long?, lastUpdate: Long?, dateOfBirth: Long?, avatarImageId: String?, zipCode: String?, gender: String?, cloudVersion: Long?, localVersion: Long?, isSynced: Long?, allergies: String?, schoolLatitude: Double?, schoolLongitude: Double?, isDeleted: Long?, isCloud: Long?, profileColor: String? ->
            Timeline(uuid, firstName, lastName,
                ownerUUID, dateCreated, lastUpdate, dateOfBirth, avatarImageId,
                zipCode, gender, cloudVersion, localVersion, isSynced,
                allergies, schoolLatitude, schoolLongitude, isDeleted, isCloud, profileColor)
        }
        // Filed under nonDeletedListeners, so each of the four write methods makes it re-run.
        return Query(-935524120, nonDeletedListeners, driver, "timeline.sq",
                "getNonDeletedTimelines", "SELECT * FROM timeline WHERE isDeleted = 0 ORDER BY LOWER(firstName), LOWER(lastName)"
        ) { cursor ->
            mapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getString(7), cursor.getString(8),
                cursor.getString(9), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12), cursor.getString(13),
                cursor.getDouble(14), cursor.getDouble(15), cursor.getLong(16), cursor.getLong(17), cursor.getString(18))
        }
    }

    /**
     * Takes a UUID, not a category: returns the non-deleted rows whose UUID equals the argument,
     * so a row marked deleted is filtered out here but still found by findByUuid.
     */
    override fun findByCategory(UUID: String): Query<Timeline> {
        val mapper = { uuid: String, firstName: String?, lastName: String?, ownerUUID: String?, dateCreated: Long?, lastUpdate: Long?, dateOfBirth: Long?, avatarImageId: String?, zipCode: String?, gender: String?, cloudVersion: Long?, localVersion: Long?, isSynced: Long?, allergies: String?, schoolLatitude: Double?, schoolLongitude: Double?, isDeleted: Long?, isCloud: Long?, profileColor: String? ->
            Timeline(uuid, firstName, lastName,
                ownerUUID, dateCreated, lastUpdate, dateOfBirth, avatarImageId,
                zipCode, gender, cloudVersion, localVersion, isSynced,
                allergies, schoolLatitude, schoolLongitude, isDeleted, isCloud, profileColor)
        }
        // Built as a NotDeletedByUuidQuery, which files itself under notDeletedByUuidListeners.
        return NotDeletedByUuidQuery(UUID) { cursor ->
            mapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getString(7), cursor.getString(8),
                cursor.getString(9), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12), cursor.getString(13),
                cursor.getDouble(14), cursor.getDouble(15), cursor.getLong(16), cursor.getLong(17), cursor.getString(18))
        }
    }

    /**
     * Returns every row, deleted or not, synced or not, with no ORDER BY, so row order is whatever
     * SQLite yields.
     */
    override fun getAll(): Query<Timeline> {
        val mapper = { uuid: String, firstName: String?, lastName: String?, ownerUUID: String?, dateCreated: Long?, lastUpdate: Long?, dateOfBirth: Long?, avatarImageId: String?, zipCode: String?, gender: String?, cloudVersion: Long?, localVersion: Long?, isSynced: Long?, allergies: String?, schoolLatitude: Double?, schoolLongitude: Double?, isDeleted: Long?, isCloud: Long?, profileColor: String? ->
            Timeline(uuid, firstName, lastName,
                ownerUUID, dateCreated, lastUpdate, dateOfBirth, avatarImageId,
                zipCode, gender, cloudVersion, localVersion, isSynced,
                allergies, schoolLatitude, schoolLongitude, isDeleted, isCloud, profileColor)
        }
        // Filed under allTimelines, the first list in every write's notify set.
        return Query(-2140282525, allTimelines, driver, "timeline.sq",
                "getAll", "SELECT * FROM timeline"
        ) { cursor ->
            mapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getString(7), cursor.getString(8),
                cursor.getString(9), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12), cursor.getString(13),
                cursor.getDouble(14), cursor.getDouble(15), cursor.getLong(16), cursor.getLong(17), cursor.getString(18))
        }
    }

    /**
     * Matches on UUID regardless of isDeleted, so a soft-deleted row is still returned.
     */
    override fun findByUuid(UUID: String): Query<Timeline> {
        val mapper = { uuid: String, firstName: String?, lastName: String?, ownerUUID: String?, dateCreated: Long?, lastUpdate: Long?, dateOfBirth: Long?, avatarImageId: String?, zipCode: String?, gender: String?, cloudVersion: Long?, localVersion: Long?, isSynced: Long?, allergies: String?, schoolLatitude: Double?, schoolLongitude: Double?, isDeleted: Long?, isCloud: Long?, profileColor: String? ->
            Timeline(uuid, firstName, lastName,
                ownerUUID, dateCreated, lastUpdate, dateOfBirth, avatarImageId,
                zipCode, gender, cloudVersion, localVersion, isSynced,
                allergies, schoolLatitude, schoolLongitude, isDeleted, isCloud, profileColor)
        }
        return ByUuidQuery(UUID) { cursor ->
            mapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getString(7), cursor.getString(8),
                cursor.getString(9), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12), cursor.getString(13),
                cursor.getDouble(14), cursor.getDouble(15), cursor.getLong(16), cursor.getLong(17), cursor.getString(18))
        }
    }

    /**
     * Writes all 19 columns of the Timeline. Under INSERT OR REPLACE, a row that clashes on a
     * unique or primary key is removed and replaced instead of failing, so insert and update run
     * the same statement.
     */
    override fun insert(timeline: Timeline) {
        // VALUES names no columns, so the bind positions below must follow the table's column
        // order; 19 is the parameter count the statement takes.
        driver.execute(-1729761343, """INSERT OR REPLACE INTO timeline VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 19) {
            // Bind indexes start at 1, so index n fills the column read back at cursor index n -
            // 1; for example, uuid binds at 1 and is read at 0.
            bindString(1, timeline.uuid)
            bindString(2, timeline.firstName)
            bindString(3, timeline.lastName)
            bindString(4, timeline.ownerUuid)
            // Timestamps and the isSynced, isDeleted and isInCloud flags are stored as longs;
            // reads compare isSynced and isDeleted against 0.
            bindLong(5, timeline.creationTimestamp)
            bindLong(6, timeline.lastUpdateTimestamp)
            bindLong(7, timeline.dateOfBirthTimestamp)
            bindString(8, timeline.avatarId)
            bindString(9, timeline.zipCode)
            bindString(10, timeline.gender)
            bindLong(11, timeline.versionCloud)
            bindLong(12, timeline.versionLocal)
            bindLong(13, timeline.isSynced)
            bindString(14, timeline.allergies)
            // Coordinates are stored as doubles, matching getDouble at cursor indexes 14 and 15.
            bindDouble(15, timeline.schoolLatitude)
            bindDouble(16, timeline.schoolLongitude)
            bindLong(17, timeline.isDeleted)
            bindLong(18, timeline.isInCloud)
            bindString(19, timeline.profileColor)
        }
        // Runs after the statement so re-running observers see the written row; the + chain builds
        // one combined list from the six lists of database.timelineQueries.
        notifyQueries(-1729761343) {
            database.timelineQueries.allTimelines + database.timelineQueries.unsyncedListeners +
                database.timelineQueries.nonDeletedListeners + database.timelineQueries.notDeletedByUuidListeners +
                database.timelineQueries.duplicateListeners + database.timelineQueries.byUuidListeners
        }
    }


    /**
     * Runs the same statement as insert: with a conflicting key it replaces that row, and with no
     * conflicting row it adds a new one rather than doing nothing.
     */
    override fun update(timeline: Timeline) {
        driver.execute(-2074707535, """INSERT OR REPLACE INTO timeline VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 19) {
            bindString(1, timeline.uuid)
            bindString(2, timeline.firstName)
            bindString(3, timeline.lastName)
            bindString(4, timeline.ownerUuid)
            bindLong(5, timeline.creationTimestamp)
            bindLong(6, timeline.lastUpdateTimestamp)
            bindLong(7, timeline.dateOfBirthTimestamp)
            bindString(8, timeline.avatarId)
            bindString(9, timeline.zipCode)
            bindString(10, timeline.gender)
            bindLong(11, timeline.versionCloud)
            bindLong(12, timeline.versionLocal)
            bindLong(13, timeline.isSynced)
            bindString(14, timeline.allergies)
            bindDouble(15, timeline.schoolLatitude)
            bindDouble(16, timeline.schoolLongitude)
            bindLong(17, timeline.isDeleted)
            bindLong(18, timeline.isInCloud)
            bindString(19, timeline.profileColor)
        }
        notifyQueries(-2074707535) {
            database.timelineQueries.allTimelines + database.timelineQueries.unsyncedListeners +
                database.timelineQueries.nonDeletedListeners + database.timelineQueries.notDeletedByUuidListeners +
                database.timelineQueries.duplicateListeners + database.timelineQueries.byUuidListeners
        }
    }

    /**
     * Removes every row outright rather than setting isDeleted, so even getAll and findByUuid come
     * back empty afterwards.
     */
    override fun deleteAll() {
        // The statement takes 0 parameters, so no binder block is passed.
        driver.execute(1288003070, """DELETE FROM timeline""", 0)
        notifyQueries(1288003070) {
            database.timelineQueries.allTimelines + database.timelineQueries.unsyncedListeners +
                database.timelineQueries.nonDeletedListeners + database.timelineQueries.notDeletedByUuidListeners +
                database.timelineQueries.duplicateListeners + database.timelineQueries.byUuidListeners
        }
    }

    /**
     * Removes the matching row physically; an unknown uuid deletes nothing yet still notifies
     * every list, so observers re-run with unchanged results.
     */
    override fun deleteByUuid(uuid: String) {
        driver.execute(-298330347, """DELETE FROM timeline WHERE UUID = ?""", 1) {
            bindString(1, uuid)
        }
        notifyQueries(-298330347) {
            database.timelineQueries.allTimelines + database.timelineQueries.unsyncedListeners +
                database.timelineQueries.nonDeletedListeners + database.timelineQueries.notDeletedByUuidListeners +
                database.timelineQueries.duplicateListeners + database.timelineQueries.byUuidListeners
        }
    }

    /**
     * Queries from getAll. Each list is a CopyOnWriteArrayList, so notifyQueries can iterate it
     * while queries are added or removed on other threads without ConcurrentModificationException.
     */
    val allTimelines: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Queries from findByUuid, through ByUuidQuery.
     */
    val byUuidListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Queries from queryAll, the isSynced = 0 select.
     */
    val unsyncedListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Queries from queryAllSorted.
     */
    val nonDeletedListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Queries from findByCategory, through NotDeletedByUuidQuery.
     */
    val notDeletedByUuidListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Queries from findByName, through NotDeletedDuplicateQuery.
     */
    val duplicateListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Inner, so it reaches the outer driver and notDeletedByUuidListeners; the uuid is kept and
     * bound on every execute, so a re-run after a write looks up the same row.
     */
    inner class NotDeletedByUuidQuery<out T: Any>(
        private val uuid: String?,
        mapper: (cursor: ResultCursor) -> T
    ) : Query<T>(notDeletedByUuidListeners, mapper) {

        // The SQL text never changes, so the same fixed identifier is used on every run.
        override fun execute() = driver.executeQuery(-488490729,
                """SELECT * FROM timeline WHERE isDeleted = 0 AND UUID = ?""",
                1) {
            // A null uuid binds NULL; UUID = NULL matches no row, so the result is then empty.
            bindString(1, uuid)
        }

        // Names the query as file:label for debugging.
        override fun toString() = "timeline.sq:getNotDeletedTimelineByUUID"
    }

    /**
     * Keeps a nullable firstName and chooses between = and IS each time it runs, so a null name
     * finds the non-deleted rows with no first name.
     */
    inner class NotDeletedDuplicateQuery<out T: Any>(
            private val firstName: String?,
            mapper: (cursor: ResultCursor) -> T
    ) : Query<T>(duplicateListeners, mapper) {

        // A null name has to be matched with IS, since "= NULL" never matches.
        override fun execute() = driver.executeQuery(null,
                """SELECT * FROM timeline WHERE isDeleted = 0 AND firstName ${ if (firstName == null) "IS" else "=" } ?""",
                1) {
            // Bound in both forms; with IS, a NULL argument matches NULL columns. The identifier
            // passed above is null, so no single statement is kept under an id whose SQL text can
            // take two forms.
            bindString(1, firstName)
        }

        override fun toString() = "timeline.sq:getNotDeletedandDuplicateTimeline"
    }

    /**
     * Looks up by UUID with no isDeleted filter; inner, so it reaches the outer driver and
     * byUuidListeners.
     */
    inner class ByUuidQuery<out T: Any>(
            private val uuid: String?,
            mapper: (cursor: ResultCursor) -> T
    ) : Query<T>(byUuidListeners, mapper) {

        override fun execute() = driver.executeQuery(1967807888,
                """SELECT * FROM timeline WHERE UUID = ?""",
                1) {
            // Bound on each execute, so every re-run after a write uses the uuid given at
            // construction.
            bindString(1, uuid)
        }

        override fun toString() = "timeline.sq:getByUUID"
    }

}
