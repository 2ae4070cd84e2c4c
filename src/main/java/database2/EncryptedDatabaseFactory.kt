/*
 * Opens the app database through an SQLCipher open-helper keyed with databaseKey. If the key no
 * longer opens the existing file, it deletes the file and starts over with an empty database.
 * openOrRecreate builds the driver, checks it with a query, and on failure rebuilds it under the
 * same name. createDatabase wires in the schema callback and the list column adapter.
 */
package database2

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.clinical.AppDatabase
import app.clinical.Doctor
import app.clinical.DoctorVisitLog
import app.device3.AppLogger
import net.sqlcipher.database.SQLiteException
import net.sqlcipher.database.SupportFactory
import com.squareup.sqldelight.android.AndroidSqliteDriver

class EncryptedDatabaseFactory(
    private val context: Context,
    private val databaseKey: String,
    private val logger: AppLogger,
    private val destructiveMigration: Boolean,
) : DatabaseProvider {

    override fun openOrRecreate(): AppDatabase {
        val db = createDatabase(name = databaseName)

        try {
            // a wrong encryption key only shows up once the database is queried
            db.getUserProfileDao().findAllProfiles().executeAsList()
        } catch (e: SQLiteException) {
            e.printStackTrace()
            logger.logDebug("DATABASE KEY ERROR - most likely encryption key is invalid, dropping db and recreating it with new key, error:\n$e")
            // Deleting the file loses all stored data. The rebuilt database is returned without
            // being checked, so any error in it shows up at the caller's first query.
            context.deleteDatabase(databaseName)
            return createDatabase(name = databaseName)
        }

        return db
    }

    private companion object {
        // an empty name gives the framework no file to open
        const val databaseName = "app.db"
    }

    private fun createDatabase(name: String): AppDatabase {
        // The key's bytes are given to SupportFactory as the cipher passphrase, so the same string
        // must be supplied on every launch to reopen the file.
        val key = databaseKey.toByteArray()
        val factory: SupportSQLiteOpenHelper.Factory = SupportFactory(key)
        val callbacks = DatabaseCallback(destructiveMigration)
        val helper = factory.create(
            SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(name).callback(AndroidSqliteDriver.Callback(callbacks)).build()
        )

        val db = AndroidSqliteDriver(helper)
        // One adapter serves both the doctor tags and the visit log's doctor tags, so both columns
        // use the same encoding.
        val converter = StringListConverter.listConverter

        return AppDatabase(
            database = db,
            DoctorAdapter = Doctor.Holder(tagsAdapter = converter),
            DoctorVisitLogAdapter = DoctorVisitLog.TagLookup(doctorTagsAdapter = converter)
        )
    }


}
