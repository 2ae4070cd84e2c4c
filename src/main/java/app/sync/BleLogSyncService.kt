/*
 * Uploads stored BLE log rows one at a time: each row comes from the repository by the current
 * time in milliseconds, is posted through the log API client, and is written back as a copy whose
 * isSynced records whether the call succeeded. The ids argument is never read, and the method
 * always returns null.
 */
package app.sync

import app.clinical.BleLog
import app.fensalor.ReminderRepository
import app.support.AppUtils.booleanToLong
import app.util.formatTimestamp as toText
import app.time.Timestamp
import app.timeline.BleLogApiClient
import com.peldero.bfc.api.model.BleLogApi
import java.time.Instant
import javax.inject.Inject

class BleLogSyncService @Inject constructor(
    private val bleLogApi: BleLogApiClient,
    private val bleLogDao: ReminderRepository
) : SyncUploader{


    override suspend fun uploadData(ids: List<String>): List<String>? {
        val now = Timestamp(Instant.now()).toMillis()
        var count = 0
        // The same now value is passed on every fetch, so the loop reaches a new row only if
        // storing the copy changes what getById returns. The cap of 20 ends the run either way.
        var bleLogWrapper: BleLog? = bleLogDao.getById(now)
        // Upload at most 20 logs per run
        while (bleLogWrapper != null && count < 20){
            // A null sessionUUID throws here, before anything is posted for that row.
            val response = bleLogApi.createLog(
                BleLogApi(
                    bleLogWrapper.UUID,
                    bleLogWrapper.sessionUUID!!,
                    if(bleLogWrapper.isError == 1L) "error" else "log",
                    bleLogWrapper.creationTimestamp?.toText(),
                    bleLogWrapper.logMessage.orEmpty()
                )
            )
            bleLogWrapper.copy(
                isSynced = response.isSuccess.booleanToLong()
            ).also {
                bleLogDao.db.getDeviceDao().insert(it)
            }
            count++
            bleLogWrapper = bleLogDao.getById(now)
        }
        return null
    }


    override suspend fun sync() {

    }
}
