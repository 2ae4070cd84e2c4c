/*
 * Converts temperature measurements between downloaded sync items, the API model and local
 * records, and pushes local changes to the backend. Downloads are picked by type, turned into API
 * objects by createRemote and into local records by createLocal, which takes the version and
 * timeline id from the enclosing response. uploadData walks the rows from the store's settings DAO
 * whose timeline is not in the remote list and routes each to createOrUpdate or delete. Both of
 * those call the client, pass the response to updateTimestamp, then write the outcome back to
 * localStore.
 */
package app.sync

import app.clinical.TemperatureMeasurement
import app.fensalor.TimelineItemRepository
import app.fensalor.TimelineRepository
import app.device3.AppLogger
import app.merge.EntityMerger
import app.fever2.TemperatureUnit
import app.support.AppUtils.booleanToLong
import app.timeline.TimelineClient
import app.util.CoroutineUtils
import app.util.formatTimestamp as formatDate
import app.util.parseTimestamp as parseLong
import ble.device.TimelineAgeBucket
import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.SyncTimelineResponse
import com.peldero.bfc.api.model.TemperatureMeasurementApi

/**
 * The remote type parameter is Any, so createLocal has to cast its input back to
 * TemperatureMeasurementApi.
 */
class TemperatureSyncService(
    private val apiService: TimelineClient,
    typeStore: TimelineRepository,
    private val localStore: TimelineItemRepository,
    merger: EntityMerger,
    private val logger: AppLogger,
) : AbstractSyncService<TemperatureMeasurement, Any>(typeStore, localStore, merger) {

    override fun accepts(item: DownSyncGenericItem): Boolean = item.type == "temperature"

    /**
     * Prefers the app-local UUID and falls back to the server id; if both are null the !! throws.
     */
    override fun getItemId(item: DownSyncGenericItem): String = item.appLocalUuid ?: item.id!!

    override fun createRemote(item: DownSyncGenericItem): TemperatureMeasurementApi = TemperatureMeasurementApi(
        id = item.id,
        timelineId = item.timelineId,
        serialNumber = item.serialNumber,
        timelineVersion = item.timelineVersion.toString(),
        whenValue = item.whenValue,
        deviceType = item.deviceType,
        mobileUUID = item.mobileUUID,
        isDeleted = item.deleted,
        userCreatedTimestamp = item.userCreatedTimestamp,
        creationTimestamp = item.creationTimestamp,
        lastUpdateTimestamp = item.lastUpdateTimestamp,
        temperature = item.temperature,
        unit = item.unit,
        isManual = item.isManual,
        placeOfMeasurement = item.placeOfMeasurement,
        assignmentTimestamp = item.assignmentTimestamp,
        originalReadingTimestamp = item.originalReadingTimestamp,
        readingDurationSeconds = item.readingDurationSeconds,
        ageSmartRange = item.ageSmartRange,
        parsedError = item.parsedError,
        appLocalUuid = item.appLocalUuid,
        isDeletedFromDevice = item.isDeletedFromDevice,
        toBeDeletedWhenDeletedFromDevice = item.toBeDeletedWhenDeletedFromDevice,
        smartReadingTimestampUtc = item.smartReadingTimestampUtc,
    ).also {
        // Logs the disposition together with the server and app-local ids of the built object.
        logger.logInfo("RASS: will process disposition: ${item.disposition} // generic: uuid: ${it.id}, appLocalId: ${it.appLocalUuid}")
    }

    override fun createLocal(item: Any, syncTimelineResponse: SyncTimelineResponse): TemperatureMeasurement = (item as TemperatureMeasurementApi).let {
        TemperatureMeasurement(
            uuid = it.appLocalUuid ?: it.id!!,
            serialNumber = it.serialNumber ?: "",
            deviceType = it.deviceType ?: "",
            mobileUuid = it.mobileUUID,
            version = syncTimelineResponse.timelineVersion!!,
            isDeleted = 0L,
            userCreatedTimestamp = it.whenValue?.parseLong(),
            creationTimestamp = it.creationTimestamp?.parseLong(),
            lastUpdateTimestamp = it.lastUpdateTimestamp?.parseLong(),
            timelineUuid = syncTimelineResponse.id!!,
            value = it.temperature?.toDouble(),
            unit = it.unit,
            isManual = it.isManual.toBoolean().booleanToLong(),
            placeOfMeasurement = it.placeOfMeasurement ?: "",
            assignmentTimestamp = it.assignmentTimestamp?.parseLong(),
            originalReadingTimestamp = it.originalReadingTimestamp?.parseLong(),
            readingDurationSeconds = it.readingDurationSeconds?.toDoubleOrNull(),
            isSynced = 1L,
            isInCloud = 1L,
            parsedError = it.parsedError ?: "",
            originalReadingUuid = it.id,
        )
    }

    /**
     * The id sent prefers originalReadingUuid, which createLocal sets to the server id, so a row
     * that came from the server is posted under that id rather than its local uuid.
     */
    suspend fun createOrUpdate(item: TemperatureMeasurement) {
        val itemUUID = item.originalReadingUuid ?: item.uuid
        val newItem = TemperatureMeasurementApi(
            id = itemUUID,
            timelineId = item.timelineUuid,
            serialNumber = item.serialNumber ?: "",
            timelineVersion = item.version.toString(),
            whenValue = item.userCreatedTimestamp?.formatDate(),
            deviceType = item.deviceType ?: "",
            mobileUUID = item.mobileUuid ?: "",
            isDeleted = (item.isDeleted == 1L).toString(),
            userCreatedTimestamp = item.userCreatedTimestamp?.formatDate(),
            creationTimestamp = item.creationTimestamp?.formatDate(),
            lastUpdateTimestamp = item.lastUpdateTimestamp?.formatDate(),
            temperature = item.value.toString(),
            unit = TemperatureUnit.parseUnit(item.unit).code,
            isManual = (item.isManual == 1L).toString(),
            placeOfMeasurement = item.placeOfMeasurement ?: "",
            assignmentTimestamp = item.assignmentTimestamp?.formatDate(),
            originalReadingTimestamp = item.originalReadingTimestamp?.formatDate(),
            readingDurationSeconds = item.readingDurationSeconds?.toString() ?: "0",
            ageSmartRange = "",
            parsedError = item.parsedError ?: "",
            appLocalUuid = item.uuid,
            isDeletedFromDevice = "",
            toBeDeletedWhenDeletedFromDevice = "",
        )

        // The !! throws if the timeline is not in typeStore. The inner item shadows the
        // measurement here. timelineVersion is replaced by findTypeId's result instead of the
        // row's own version.
        item.timelineUuid?.let { timelineUUID ->
            val item = typeStore.get(timelineUUID)!!
            newItem.ageSmartRange = TimelineAgeBucket.fromTimeline(item).name
            newItem.timelineVersion = findTypeId(timelineUUID).toString()
        }

        // The response's timestamp is recorded before the local row is touched.
        val syncResponse = apiService.postTemperature(newItem)
        updateTimestamp(syncResponse)

        // Only a response naming the timeline counts as synced, yet isInCloud is set to 1 either
        // way.
        val isSynced = syncResponse.timelineId.isNullOrEmpty().not()
        val localUpdatedItem = item.copy(
            version = syncResponse.timelineVersion!!,
            isSynced = isSynced.booleanToLong(),
            isInCloud = 1,
        )

        // The row is written back only if its stored lastUpdateTimestamp still equals the one read
        // at the start. For example, stored 200 against 100 means an edit landed during the
        // request, and the row is left for the next upload. A row that no longer exists is not
        // written either.
        val isOldItem = localStore.get(localUpdatedItem.uuid)?.let { it.lastUpdateTimestamp == item.lastUpdateTimestamp } ?: false
        if (isOldItem) {
            localStore.update(localUpdatedItem)
        }

        logger.logInfo("RASS: Done syncing ${item.uuid} / timeline: ${item.timelineUuid}, updated locally: $isOldItem")
    }

    suspend fun delete(item: TemperatureMeasurement) {
        logger.logInfo("RASS: trying to delete item from the backend")

        // An item never in the cloud counts as deleted remotely with no call. Otherwise success
        // means the response names a timeline. The !! throws if the item has no timeline.
        val deletedInCloud = (if (item.isInCloud != 1L) true else {
            val itemUUID = item.originalReadingUuid ?: item.uuid
            val syncResponse = apiService.fetchMeasurement(itemUUID, item.timelineUuid!!)
            updateTimestamp(syncResponse)
            syncResponse.timelineId.isNullOrEmpty().not().also {
                logger.logInfo("RASS: Done deleting item from cloud: ${item.uuid}, timeline: ${item.timelineUuid}")
            }
        }).booleanToLong()

        // Once confirmed, the row is removed outright.
        if (deletedInCloud == 1L) {
            localStore.database.getSettingsDao().deleteByUuid(item.uuid)
            logger.logInfo("RASS: Done deleting local item: ${item.uuid}, timeline: ${item.timelineUuid} because it's synced in the cloud")
        } else {
            // Otherwise the row is soft-deleted with isSynced 0, keeping isInCloud, so the next
            // uploadData sees isDeleted and calls delete again.
            val newItem = item.copy(
                isDeleted = 1,
                isSynced = 0,
                isInCloud = item.isInCloud,
            )
            localStore.update(newItem)
            logger.logInfo("RASS: Soft deleted local item: ${item.uuid}, timeline: ${item.timelineUuid}, because it's not synced in the cloud ")
        }
    }

    /**
     * Pushes local items whose timeline is not in [remoteUuids]: items not marked deleted are created or updated,
     * the others are deleted. A failing item is logged and skipped unless it was cancelled.
     */
    override suspend fun uploadData(remoteUuids: List<String>): List<String>? {
        // Rows whose timeline is in remoteUuids are skipped. A null timelineUuid is never
        // contained, so such rows are uploaded.
        localStore.database.getSettingsDao().getAll().executeAsList()
            .filterNot { remoteUuids.contains(it.timelineUuid) }
            .forEach {
                try {
                    if (it.isDeleted == 0L) {
                        createOrUpdate(it)
                    } else {
                        delete(it)
                    }
                } catch (ex: Exception) {
                    logger.logException(ex)
                    // Cancellation is rethrown so the loop stops with the coroutine. Any other
                    // failure only skips that row.
                    if (CoroutineUtils.isCancellation(ex)) {
                        throw ex
                    }
                }
            }
        // Always returns null.
        return null
    }

}
