package database2

import app.clinical.AppDatabase
import database.c_2

/**
 * Schema callback that, when destructive, drops every table on upgrade and recreates the schema
 * instead of migrating it.
 */
class DatabaseCallback(private val destructive: Boolean) : c_2.b_2 {
    private val delegate = AppDatabase.Companion.SchemaCallback

    override fun c(): Int = delegate.c()

    override fun a(db: c_2) {
        delegate.a(db)
    }

    override fun b(db: c_2, oldVersion: Int, newVersion: Int) {
        if (destructive) {
            db.t(null, "DROP TABLE IF EXISTS analyticsParameter", 0, null)
            db.t(null, "DROP TABLE IF EXISTS analyticsRecord", 0, null)
            db.t(null, "DROP TABLE IF EXISTS bleLog", 0, null)
            db.t(null, "DROP TABLE IF EXISTS doctor", 0, null)
            db.t(null, "DROP TABLE IF EXISTS doctorVisitLog", 0, null)
            db.t(null, "DROP TABLE IF EXISTS deviceLog", 0, null)
            db.t(null, "DROP TABLE IF EXISTS mediaFileReference", 0, null)
            db.t(null, "DROP TABLE IF EXISTS medication", 0, null)
            db.t(null, "DROP TABLE IF EXISTS medicineCms", 0, null)
            db.t(null, "DROP TABLE IF EXISTS medicineCmsCategory", 0, null)
            db.t(null, "DROP TABLE IF EXISTS medicineCmsUnit", 0, null)
            db.t(null, "DROP TABLE IF EXISTS momentum", 0, null)
            db.t(null, "DROP TABLE IF EXISTS note", 0, null)
            db.t(null, "DROP TABLE IF EXISTS pairedDevice", 0, null)
            db.t(null, "DROP TABLE IF EXISTS pendingTemperatureReading", 0, null)
            db.t(null, "DROP TABLE IF EXISTS questionDb", 0, null)
            db.t(null, "DROP TABLE IF EXISTS questionListDb", 0, null)
            db.t(null, "DROP TABLE IF EXISTS reminder", 0, null)
            db.t(null, "DROP TABLE IF EXISTS scheduledNotification", 0, null)
            db.t(null, "DROP TABLE IF EXISTS sicknessEvent", 0, null)
            db.t(null, "DROP TABLE IF EXISTS symptom", 0, null)
            db.t(null, "DROP TABLE IF EXISTS symptomCms", 0, null)
            db.t(null, "DROP TABLE IF EXISTS symptomCmsCategory", 0, null)
            db.t(null, "DROP TABLE IF EXISTS temperatureMeasurement", 0, null)
            db.t(null, "DROP TABLE IF EXISTS timeline", 0, null)
            db.t(null, "DROP TABLE IF EXISTS timelineDoctor", 0, null)
            db.t(null, "DROP TABLE IF EXISTS user", 0, null)
            db.t(null, "DROP TABLE IF EXISTS vaccinationCms", 0, null)
            db.t(null, "DROP TABLE IF EXISTS vaccinationCmsCategory", 0, null)
            db.t(null, "DROP TABLE IF EXISTS vaccine", 0, null)
            db.t(null, "DROP TABLE IF EXISTS vitals", 0, null)
            AppDatabase.Companion.SchemaCallback.a(db)
        } else {
            AppDatabase.Companion.SchemaCallback.b(db, oldVersion, newVersion)
        }
    }
}
