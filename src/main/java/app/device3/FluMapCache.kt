/*
 * Caches one FluMapData value as JSON text in encrypted shared preferences, next to a timestamp
 * that is set on its own. On construction it opens the "enc-flumapdata" store and passes it, with
 * the plain "flumapdata" preferences, to AppUtils.migratePreferences. Encoding and decoding
 * failures go to the logger and are not thrown; loadData then returns null.
 */
package app.device3

import android.content.Context
import android.content.SharedPreferences
import app.util.AppUtils
import com.peldero.bfc.model.FluMapData
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class FluMapCache(
    context: Context,
    private val logger: DisabledLogger
) : FluMapStore {
    private val timestampKey = "fluMapTimestamp"
    private val dataKey = "fluMapData"
    /**
     * The migration call runs inside apply, right after the encrypted store opens and before any
     * read or write through it.
     */
    private var encryptedPrefs: SharedPreferences = AppUtils.getEncryptedPreferences("enc-flumapdata", context).apply {
        AppUtils.migratePreferences(context.getSharedPreferences("flumapdata", Context.MODE_PRIVATE), this)
    }

    /**
     * 0 when no timestamp is stored.
     */
    override fun getTimestamp(): Long = encryptedPrefs.getLong(timestampKey, 0L)
    override fun setTimestamp(value: Long) {
        AppUtils.putPreferenceValue(encryptedPrefs, timestampKey, value)
    }

    override fun saveData(data: FluMapData) {
        // A failure is passed to the logger and not thrown, so callers see no error.
        try {
            AppUtils.putPreferenceValue(encryptedPrefs, dataKey, Json.encodeToString(data))
        } catch (e: Exception) {
            logger.logException(e)
        }
    }

    override fun loadData(): FluMapData? =
        try {
            // No stored string gives null without parsing; text that does not decode as FluMapData
            // is caught below and also gives null.
            encryptedPrefs.getString(dataKey, null)?.let { Json.decodeFromString<FluMapData>(it) }
        } catch (e: Exception) {
            logger.logException(e)
            null
        }
}
