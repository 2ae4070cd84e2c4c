/*
 * Syncs height, weight and systolic records between the local record repository and the timeline
 * API, on top of AbstractSyncService, which is given the timeline repository, the DAO and the
 * merger. uploadData goes through the local rows and either deletes each one or creates or updates
 * it remotely. Downloaded items of type "vitals" are turned into VitalsApi objects by
 * createRemote, then into entities by createLocal. Each remote response goes to updateTimestamp
 * before the local row is rewritten with the new sync flags.
 */
package app.sync

import app.clinical.Vitals
import app.fensalor.RecordRepository
import app.fensalor.TimelineRepository
import app.support.AppUtils.booleanToLong
import app.fever2.VitalSign
import app.util.formatTimestamp as toText
import app.merge.EntityMerger
import app.timeline.TimelineClient
import app.util.CoroutineUtils.isCancellation
import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.SyncTimelineResponse
import com.peldero.bfc.api.model.VitalsApi
import javax.inject.Inject
import units.heightToLength
import units.weightToMass
import app.device3.AppLogger

/**
 * The remote type is Any, but createLocal casts it to VitalsApi, so any other remote object fails
 * with ClassCastException.
 */
class VitalsSyncService @Inject constructor(
    private val remoteApi: TimelineClient,
    timelineRepository: TimelineRepository,
    private val vitalsDao: RecordRepository,
    merger: EntityMerger,
    private val errorReporter: AppLogger
) : AbstractSyncService<Vitals, Any>(timelineRepository, vitalsDao, merger) {
    override suspend fun uploadData(ids: List<String>): List<String>? {
        // Rows whose timelineUuid appears in ids are skipped. A row with a null timelineUuid is
        // never in ids, so it is always processed.
        vitalsDao.db.getQuestionListDao().getAll().executeAsList().filter { !ids.contains(it.timelineUuid)}.forEach {
            try {
                // Only isDeleted 0 means live. Any other value, not just 1, takes the delete path.
                if(it.isDeleted == 0L){
                    createOrUpdate(it)
                } else {
                    delete(it)
                }
            } catch(exception: Exception) {
                errorReporter.logException(exception)
                // Cancellation is rethrown so the coroutine stops. Any other failure is only
                // logged and the loop moves on, so one bad row does not block the rest.
                if(isCancellation(exception)){
                    throw exception
                }
            }
        }
        return null
    }

    /**
     * The match is exact and case-sensitive.
     */
    override fun accepts(generic: DownSyncGenericItem): Boolean = "vitals" == generic.type


    /**
     * Throws if the response has no id or timeline version.
     */
    override fun createLocal(remote: Any, response: SyncTimelineResponse): Vitals =
        (remote as VitalsApi).toEntity(response.id!!, response.timelineVersion!!)




    /**
     * The checks run in order, so an item with both weight and height set becomes a WeightApi. An
     * item with none of the three fields throws, and nothing is built for it.
     */
    override fun createRemote(downloadItem: DownSyncGenericItem): VitalsApi =

        when {
            downloadItem.weight != null -> VitalsApi.WeightApi(
                downloadItem.id,
                downloadItem.timelineId,
                downloadItem.serialNumber,
                downloadItem.timelineVersion.toString(),
                downloadItem.whenValue,
                downloadItem.deviceModel,
                downloadItem.mobileUUID,
                downloadItem.deleted,
                downloadItem.userCreatedTimestamp,
                downloadItem.creationTimestamp,
                downloadItem.lastUpdateTimestamp,
                downloadItem.weight
            )
            downloadItem.height != null -> VitalsApi.HeightApi(
                downloadItem.id,
                downloadItem.timelineId,
                downloadItem.serialNumber,
                downloadItem.timelineVersion.toString(),
                downloadItem.whenValue,
                downloadItem.deviceModel,
                downloadItem.mobileUUID,
                downloadItem.deleted,
                downloadItem.userCreatedTimestamp,
                downloadItem.creationTimestamp,
                downloadItem.lastUpdateTimestamp,
                downloadItem.height
            )
            // A systolic string that does not parse as a number becomes null instead of failing.
            downloadItem.systolic != null -> VitalsApi.SystolicApi(
                downloadItem.id,
                downloadItem.timelineId,
                downloadItem.serialNumber,
                downloadItem.timelineVersion.toString(),
                downloadItem.whenValue,
                downloadItem.deviceModel,
                downloadItem.mobileUUID,
                downloadItem.deleted,
                downloadItem.userCreatedTimestamp,
                downloadItem.creationTimestamp,
                downloadItem.lastUpdateTimestamp,
                downloadItem.systolic?.toDoubleOrNull()
            )
            else -> throw IllegalStateException("The item cannot be converted")
        }




    /**
     * A record counts as removed remotely only when the response timeline id is non-empty. Otherwise
     * it is kept with isDeleted 1 and isSynced 0, so a later upload tries the deletion again.
     */
    private suspend fun delete(vitals: Vitals) {
        // Items that never reached the cloud count as synced and are only removed locally
        val isSynced = if(vitals.isInCloud == 1L){
            // Only items already in the cloud reach the server. A null timelineUuid throws here,
            // and uploadData logs the error without changing the row.
            val response = remoteApi.fetchVitals(vitals.uuid, vitals.timelineUuid!!)
            updateTimestamp(response)
            (!response.timelineId.isNullOrEmpty()).booleanToLong()
        } else {
            1L
        }
        // With a value of 1 the row is removed locally by uuid. With 0 it is kept, marked deleted
        // and unsynced, so a later upload sends the deletion again.
        if(isSynced == 1L){
            vitalsDao.deleteByTimeline(vitals.uuid)
        } else {
            vitals.copy(
                isDeleted = 1L,
                isSynced = 0L
            ).also {
                vitalsDao.insertAttachment(it)
            }
        }
    }

    private suspend fun createOrUpdate(vitals: Vitals) {
        val response =
            when (vitals.type) {
                // The type must equal a VitalSign enum name exactly. Any other type raises
                // IllegalStateException, which uploadData logs. A height that heightToLength
                // cannot convert is sent as "0.0".
                VitalSign.Height.name -> VitalsApi.HeightApi(
                        vitals.uuid,
                        vitals.timelineUuid,
                        vitals.deviceOfOriginSerial,
                        vitals.version.toString(),
                        vitals.userCreatedTimestamp?.toText(),
                        vitals.deviceModel,
                        vitals.mobileUuid,
                        (vitals.isDeleted == 1L).toString(),
                        vitals.userCreatedTimestamp?.toText(),
                        vitals.creationTimestamp?.toText(),
                        vitals.lastUpdateTimestamp?.toText(),
                        (heightToLength(vitals) ?: 0.0).toString()
                    )
                VitalSign.Weight.name -> VitalsApi.WeightApi(
                        vitals.uuid,
                        vitals.timelineUuid,
                        vitals.deviceOfOriginSerial,
                        vitals.version.toString(),
                        vitals.userCreatedTimestamp?.toText(),
                        vitals.deviceModel,
                        vitals.mobileUuid,
                        (vitals.isDeleted == 1L).toString(),
                        vitals.userCreatedTimestamp?.toText(),
                        vitals.creationTimestamp?.toText(),
                        vitals.lastUpdateTimestamp?.toText(),
                        weightToMass(vitals).toString()
                    )
                // Systolic is the only type whose value is sent as stored, with no unit
                // conversion.
                VitalSign.Systolic.name -> VitalsApi.SystolicApi(
                        vitals.uuid,
                        vitals.timelineUuid,
                        vitals.deviceOfOriginSerial,
                        vitals.version.toString(),
                        vitals.userCreatedTimestamp?.toText(),
                        vitals.deviceModel,
                        vitals.mobileUuid,
                        (vitals.isDeleted == 1L).toString(),
                        vitals.userCreatedTimestamp?.toText(),
                        vitals.creationTimestamp?.toText(),
                        vitals.lastUpdateTimestamp?.toText(),
                        vitals.value
                    )
                else -> error("Cannot convert ${vitals.type}")
            }.also {
                // This replaces the version string set in the constructor with the result of
                // findTypeId. It also throws if timelineUuid is null, before any post is made.
                it.timelineVersion = findTypeId(vitals.timelineUuid!!).toString()
            }.let {
                when (it) {
                    is VitalsApi.HeightApi -> remoteApi.postHeight(it)
                    is VitalsApi.SystolicApi -> remoteApi.postSystolic(it)
                    is VitalsApi.WeightApi -> remoteApi.postWeight(it)
                }
            }

        updateTimestamp(response)
        // The server version must be present. isSynced is 1 only when the response timeline id is
        // non-empty.
        vitals.copy(
            version = response.timelineVersion!!,
            isSynced = (!response.timelineId.isNullOrEmpty()).booleanToLong(),
            isInCloud = 1L
        ).also {
            // Only store the result if the item was not changed locally meanwhile
            val lastUpdate = vitals.lastUpdateTimestamp
            // The row is read again, and the result is stored only if its lastUpdateTimestamp
            // still equals the value captured before the upload. For example, if the row was read
            // at T1 and edited to T2 during the post, T2 does not equal T1, so the newer local row
            // is kept as it is. A row that is gone (null) is also left alone.
            if(vitalsDao.getAttachment(it.uuid)?.let { row -> row.lastUpdateTimestamp == lastUpdate } == true) {
                vitalsDao.insertAttachment(it)

            }
        }
    }


}
