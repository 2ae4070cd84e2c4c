/*
 * Syncs medication entries between the local record store and the remote timeline service. On the
 * download side, generic items of type "medication" become API objects in createRemote and then
 * local Medication rows in createLocal, which marks them as synced and in the cloud. On the upload
 * side, uploadData picks each local medication whose timeline uuid is missing from the given list
 * and sends it to createOrUpdate or delete. Each server response goes to updateTimestamp, and
 * whether it names a timeline decides if the local row is marked synced or removed.
 */
package app.sync

import app.support.AppUtils
import app.timeline.TimelineClient
import com.peldero.bfc.api.model.MedicationApi
import com.peldero.bfc.api.model.UpdateTimelineItemResponse

class MedicationSyncService(
    private val remoteApi: TimelineClient,
    timelineRepository: app.fensalor.TimelineRepository,
    private val timelineDao: app.fensalor.RecordRepository,
    merger: app.merge.EntityMerger,
    private val errorReporter: app.device3.AppLogger,
) :
    app.sync.AbstractSyncService<Any, Any>(
        timelineRepository,
        timelineDao,
        merger,
    ) {

    /**
     * Matching is exact and case-sensitive, so any other type string, or null, is not accepted
     * here.
     */
    override fun accepts(generic: com.peldero.bfc.api.model.DownSyncGenericItem): Boolean {
        return "medication" == generic.type
    }

    /**
     * The list holds timeline uuids, and a medication with a null timelineUuid never matches it,
     * so it is always uploaded. The method always returns null.
     */
    override suspend fun uploadData(syncedItemsUuids: List<String>): List<String>? {
        val unsyncedData : MutableList<app.clinical.Medication>  = mutableListOf()
        for(medication in timelineDao.getAllEntries().filterIsInstance<app.clinical.Medication>()) {
            if (!syncedItemsUuids.contains(medication.timelineUuid)) {
                unsyncedData.add(medication)
            }
        }

        for(localData in unsyncedData){
            try {
                // Only 0 counts as live; any other value, not just 1, takes the delete path.
                if(localData.isDeleted == 0L){
                    createOrUpdate(localData)
                }
                else{
                    delete(localData)
                }
            }
            catch(exception: Exception){
                // A failure on one entry is logged and the loop moves on to the next, but a
                // cancellation is rethrown so the coroutine stops.
                errorReporter.logException(exception)
                if(app.util.CoroutineUtils.isCancellation(exception)){
                    throw exception
                }
            }
        }
        return null
    }

    /**
     * Arguments are positional and must follow the MedicationApi constructor order; only
     * timelineVersion is converted, into its string form.
     */
    override fun createRemote(item: com.peldero.bfc.api.model.DownSyncGenericItem) : Any {
        return com.peldero.bfc.api.model.MedicationApi(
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
            item.key,
            item.name,
            item.dose,
            item.unitKey,
            item.unitValue
        )
    }

    /**
     * The cast throws if remote is not a MedicationApi. The local id comes from the API object,
     * while the timeline id and version come from the response, and a null in any of these throws.
     * Timestamp strings are parsed, and nulls stay null.
     */
    override fun createLocal(remote: Any, response:  com.peldero.bfc.api.model.SyncTimelineResponse) : Any {
        val medicationApi = remote as com.peldero.bfc.api.model.MedicationApi
        val medication = app.clinical.Medication(
            medicationApi.id!!,
            response.id!!,
            medicationApi.serialNumber,
            medicationApi.deviceModel,
            medicationApi.mobileUUID,
            response.timelineVersion!!,
            0,
            medicationApi.whenValue?.let { app.util.LongUtils.parseLong(it) },
            medicationApi.creationTimestamp?.let { app.util.LongUtils.parseLong(it) },
            medicationApi.lastUpdateTimestamp?.let { app.util.LongUtils.parseLong(it) },
            isSynced = 1,
            medicationApi.key,
            medicationApi.name,
            medicationApi.dose,
            medicationApi.unitKey,
            medicationApi.unitValue,
            isInCloud = 1
        )
        return medication
    }



    suspend fun createOrUpdate(medication: app.clinical.Medication) {

        // whenValue and userCreatedTimestamp are both filled from userCreatedTimestamp. isDeleted
        // is sent as "true" only when the local flag is exactly 1.
        val medicationApi : MedicationApi = com.peldero.bfc.api.model.MedicationApi(
        medication.UUID,
            timelineId = medication.timelineUuid,
            serialNumber = medication.deviceOfOriginSerial,
            timelineVersion = medication.version.toString(),
            userCreatedTimestamp = medication.userCreatedTimestamp?.let { app.util.LongUtils.formatLong(it) },
            deviceModel = medication.deviceModel,
            mobileUUID = medication.mobileUuid,
            isDeleted = (medication.isDeleted == 1L).toString(),
            whenValue = medication.userCreatedTimestamp?.let { app.util.LongUtils.formatLong(it) },
            creationTimestamp = medication.creationTimestamp?.let { app.util.LongUtils.formatLong(it) },
            lastUpdateTimestamp = medication.lastUpdateTimestamp?.let { app.util.LongUtils.formatLong(it) },
            name = medication.value,
            dose = medication.dose,
            unitKey = medication.unitKey,
            unitValue = medication.unitValue,
            key = medication.medicineKey
        )
        // Replaces the version set above with what findTypeId returns. A null timelineUuid throws
        // here, before any request is sent.
        medicationApi.timelineVersion = findTypeId(medication.timelineUuid!!).toString()
        val updateResponse: UpdateTimelineItemResponse = remoteApi.updateMedication(medicationApi)
        updateTimestamp(updateResponse)
        // The entry counts as synced only when the response names a timeline.
        val isSynced = AppUtils.booleanToLong(!updateResponse.timelineId.isNullOrEmpty())
        // A null version in the response throws here, after the server has already taken the
        // update, so the local row stays unchanged.
        val newMedication = medication.copy(
            version = updateResponse.timelineVersion!!,
            isSynced = isSynced,
            isInCloud = 1L
        )

        // update the medication only if the date didn't change
        val timestamp = medication.lastUpdateTimestamp
        // Re-reading the row guards against edits made during the request. For example, if the
        // entry was sent with lastUpdateTimestamp 100 and the row now holds 120, the synced copy
        // is dropped and the newer edit stays unsynced. If the row is gone, nothing is written.
        val currentMedication = timelineDao.getMedicationByUUID(newMedication.UUID)
        if (currentMedication != null && currentMedication.lastUpdateTimestamp == timestamp) {
            timelineDao.insertMedication(newMedication)
        }
    }

    suspend fun delete(medication: app.clinical.Medication){


        // items that never reached the cloud can be removed locally right away
        var canDeleteLocally = 1L

        // Entries whose isInCloud is null or 0 skip the server call.
        if(medication.isInCloud != null &&  medication.isInCloud == 1L){
            val updateResponse : UpdateTimelineItemResponse = remoteApi.deleteMedication(medication.UUID, medication.timelineUuid!!)
            updateTimestamp(updateResponse)
            // The row is removed only when the server confirms by naming the timeline.
            canDeleteLocally = AppUtils.booleanToLong(!updateResponse.timelineId.isNullOrEmpty())
        }

        if (canDeleteLocally == 1L)
            timelineDao.delete(medication.UUID)
        else {
            // When the server does not confirm, the row is kept with its deleted flag set and
            // synced cleared, instead of being removed.
            val newMedication = medication.copy(
                isDeleted = 1L,
                isSynced = 0L,
                isInCloud = medication.isInCloud
            )
            timelineDao.insertMedication(newMedication)
        }


    }
}
