/*
 * Wraps the generated AppDatabase schema for the SQL driver, passing create straight through and
 * choosing how an upgrade is carried out. The driver compares the stored version with version,
 * which comes from the generated schema, and calls migrate when the stored one is lower. The
 * destructive flag is set by the factory that builds the driver.
 */
package database2

import app.clinical.AppDatabase
import com.squareup.sqldelight.db.SqlDriver

/**
 * Schema callback that, when destructive, drops every table on upgrade and recreates the schema
 * instead of migrating it.
 */
class DatabaseCallback(private val destructive: Boolean) : SqlDriver.Schema {
    /**
     * This is the generated schema object, and create, version and the non-destructive upgrade
     * path all defer to it.
     */
    private val delegate = AppDatabase.databaseTypeInfo

    /**
     * The driver treats this as the target version, so a higher version in the generated schema is
     * what leads to migrate being called.
     */
    override val version: Int = delegate.version

    override fun create(db: SqlDriver) {
        delegate.create(db)
    }

    override fun migrate(db: SqlDriver, oldVersion: Int, newVersion: Int) {
        // Destructive mode ignores oldVersion and newVersion and erases every row in the listed
        // tables, including users and paired devices.
        if (destructive) {
            // IF EXISTS lets each drop succeed when a table is missing from the old file, so a
            // missing table does not abort the upgrade.
            db.execute(null, "DROP TABLE IF EXISTS analyticsParameter", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS analyticsRecord", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS bleLog", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS doctor", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS doctorVisitLog", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS deviceLog", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS mediaFileReference", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS medication", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS medicineCms", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS medicineCmsCategory", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS medicineCmsUnit", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS momentum", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS note", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS pairedDevice", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS pendingTemperatureReading", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS questionDb", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS questionListDb", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS reminder", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS scheduledNotification", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS sicknessEvent", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS symptom", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS symptomCms", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS symptomCmsCategory", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS temperatureMeasurement", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS timeline", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS timelineDoctor", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS user", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS vaccinationCms", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS vaccinationCmsCategory", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS vaccine", 0, null)
            db.execute(null, "DROP TABLE IF EXISTS vitals", 0, null)
            // The fresh schema is built on the same connection right after the drops, which leaves
            // the database at the current version with empty tables.
            AppDatabase.databaseTypeInfo.create(db)
        } else {
            // Non-destructive upgrades are left entirely to the generated schema's migrate.
            AppDatabase.databaseTypeInfo.migrate(db, oldVersion, newVersion)
        }
    }
}
