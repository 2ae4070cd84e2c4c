package app.sync

import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.SymptomApi
import com.peldero.bfc.api.model.SyncTimelineResponse
import app.clinical.Symptom
import app.fensalor.RecordRepository
import app.fensalor.TimelineRepository
import app.device3.AppLogger
import app.merge.EntityMerger
import app.support.AppUtils
import app.timeline.TimelineClient
import app.util.CoroutineUtils
import app.util.LongUtils

/**
 * Syncs symptom timeline events between the local record store and the remote timeline API.
 */
class SymptomSyncService(
    private val remoteApi: TimelineClient,
    repository: TimelineRepository,
    private val dao: RecordRepository,
    merger: EntityMerger,
    private val logger: AppLogger
) : AbstractSyncService<Any, Any>(repository, dao, merger) {

    override fun accepts(generic: DownSyncGenericItem): Boolean {
        return "symptom" == generic.type
    }

    /**
     * o must be a SymptomApi, or the cast throws. A null uuid, timelineUuid or version throws.
     * Absent timestamps stay null instead of being parsed.
     */
    override fun createLocal(o: Any, response: SyncTimelineResponse): Symptom {
        val apiPayload = o as SymptomApi
        return Symptom(
            apiPayload.id!!,
            response.id!!,
            apiPayload.serialNumber,
            apiPayload.deviceModel,
            apiPayload.mobileUUID,
            response.timelineVersion!!,
            0L,
            apiPayload.`when`?.let { LongUtils.parseTimestamp(it) },
            apiPayload.creationTimestamp?.let { LongUtils.parseTimestamp(it) },
            apiPayload.lastUpdateTimestamp?.let { LongUtils.parseTimestamp(it) },
            1L,
            apiPayload.symptomKeys,
            apiPayload.symptomValues,
            1L
        )
    }

    /**
     * The API model carries version as text, so the numeric item version is converted with
     * toString.
     */
    override fun createRemote(item: DownSyncGenericItem): SymptomApi {
        return SymptomApi(
            item.id,
            item.timelineId,
            item.serialNumber,
            item.timelineVersion.toString(),
            item.whenValue,
            item.deviceModel,
            item.mobileUUID,
            item.deleted,
            item.userCreatedTimestamp,
            item.creationTimestamp,
            item.lastUpdateTimestamp,
            item.symptomKeys,
            item.symptomValues,
        )
    }

    /**
     * list holds timeline uuids to skip. A failing symptom is logged and the loop moves on, unless
     * CoroutineUtils.isCancellation says to propagate, which ends the whole upload.
     */
    override suspend fun uploadData(list: List<String>): List<String>? {
        val symptoms = this.dao.db.getTokenDao().findAll().executeAsList()
            .filter { !list.contains(it.timelineUuid) }

        for (symptom in symptoms) {
            try {
                // Only isDeleted == 0 is uploaded. Any other value takes the delete path.
                if (symptom.isDeleted == 0L) {
                    createOrUpdate(symptom)
                } else {
                    delete(symptom)
                }
            } catch (e: Exception) {
                logger.logException(e)
                if (CoroutineUtils.isCancellation(e)) {
                    throw e
                }
            }
        }
        return null
    }

    /**
     * Creates or updates the symptom remotely and updates the local copy
     * @param symptom is the symptom to create or update
     */
    suspend fun createOrUpdate(symptom: Symptom) {
        val apiPayload = SymptomApi(
            symptom.UUID,
            symptom.timelineUuid,
            symptom.deviceOfOriginSerial,
            symptom.version.toString(),
            symptom.userCreatedTimestamp?.let { LongUtils.formatTimestamp(it) },
            symptom.deviceModel,
            symptom.mobileUuid,
            (symptom.isDeleted == 1L).toString(),
            symptom.userCreatedTimestamp?.let { LongUtils.formatTimestamp(it) },
            symptom.creationTimestamp?.let { LongUtils.formatTimestamp(it) },
            symptom.lastUpdateTimestamp?.let { LongUtils.formatTimestamp(it) },
            symptom.symptomKeys,
            symptom.symptomValues
        ).also {
            // The record's own version is replaced by findTypeId for its timeline. This throws if
            // timelineUuid is null.
            it.timelineVersion = findTypeId(symptom.timelineUuid!!).toString()
        }

        val response = this.remoteApi.submitSymptom(apiPayload)
        this.updateTimestamp(response)

        // isSynced is 1 only when the response names a timeline. isInCloud is set to 1 either
        // way.
        val updatedSymptom = symptom.copy(
            version = response.timelineVersion!!,
            isSynced = AppUtils.booleanToLong(!response.timelineId.isNullOrEmpty()),
            isInCloud = 1L
        )

        val lastUpdateTimestamp = symptom.lastUpdateTimestamp
        val internalEvent = this.dao.getTimelineEvent(updatedSymptom.UUID)

        // Only overwrite the local copy if it was not changed in the meantime
        if (internalEvent != null && internalEvent.lastUpdateTimestamp == lastUpdateTimestamp) {
            // A missing local event also skips the write, so a record removed during the upload is
            // not re-created.
            this.dao.insertTimelineEvent(updatedSymptom)
        }
    }

    /**
     * A record never in the cloud is removed locally at once. A cloud record is removed only when
     * the remote call's answer names a timeline. Otherwise it stays flagged deleted and unsynced,
     * so a later upload tries again.
     */
    suspend fun delete(symptom: Symptom) {
        val isCloud = symptom.isInCloud

        // A null isInCloud counts as not in the cloud.
        val isDeleted = if (isCloud != null && isCloud == 1L) {
            val response = this.remoteApi.fetchSymptom(symptom.UUID, symptom.timelineUuid!!)
            this.updateTimestamp(response)
            AppUtils.booleanToLong(!response.timelineId.isNullOrEmpty())
        } else {
            1L
        }
        if (isDeleted == 1L) {
            this.dao.delete(symptom.UUID)
        } else {
            val updated = symptom.copy(
                isDeleted = 1L,
                isSynced = 0L,
                isInCloud = isCloud
            )
            this.dao.insertTimelineEvent(updated)
        }
    }
}
