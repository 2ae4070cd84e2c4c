package app.sync

import app.clinical.TemperatureMeasurement
import app.fensalor.TimelineItemRepository
import app.fensalor.TimelineRepository
import app.device3.AppLogger
import app.merge.EntityMerger
import app.support.formatDate
import app.support.getUnit
import app.support.parseLong
import app.timeline.TimelineClient
import app.util.booleanToLong
import app.util.isCancellation
import ble.device.TimelineAgeBucket
import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.SyncTimelineResponse
import com.peldero.bfc.api.model.TemperatureMeasurementApi

internal class TemperatureSyncService(
    private val apiService: TimelineClient,
    typeStore: TimelineRepository,
    localStore: TimelineItemRepository,
    merger: EntityMerger,
    private val logger: AppLogger,
) : AbstractSyncService<TemperatureMeasurement, TemperatureMeasurementApi>(typeStore, localStore, merger) {

    override fun accepts(item: DownSyncGenericItem): Boolean = item.type == "temperature"

    override fun getItemId(item: DownSyncGenericItem): String = item.x ?: item.c!!

    override fun createRemote(item: DownSyncGenericItem): TemperatureMeasurementApi = TemperatureMeasurementApi(
        id = item.c,
        timelineUuid = item.d,
        serialNumber = item.e,
        version = item.f.toString(),
        timestamp = item.g,
        deviceType = item.h,
        mobileUUID = item.i,
        is_deleted = item.j,
        userCreatedAt = item.k,
        creationTimestamp = item.l,
        lastUpdateTimestamp = item.m,
        temperature = item.n,
        unit = item.o,
        isManual = item.p,
        placeOfMeasurement = item.q,
        assignmentTimestamp = item.r,
        originalReadingTimestamp = item.s,
        readingDurationSeconds = item.t,
        ageSmartRange = item.v,
        parsedError = item.w,
        appLocalUuid = item.x,
        appCreationId = item.y,
        originalReadingUuid = item.z,
    ).also {
        logger.logInfo("RASS: will process disposition: ${item.a} // generic: uuid: ${it.id}, appLocalId: ${it.appLocalUuid}")
    }

    override fun createLocal(item: Any, syncTimelineResponse: SyncTimelineResponse): TemperatureMeasurement = (item as TemperatureMeasurementApi).let {
        TemperatureMeasurement(
            uuid = it.appLocalUuid ?: it.id!!,
            serialNumber = it.serialNumber ?: "",
            deviceType = it.deviceType ?: "",
            mobileUuid = it.mobileUUID,
            version = syncTimelineResponse.j!!,
            isDeleted = 0L,
            userCreatedTimestamp = it.timestamp?.parseLong(),
            creationTimestamp = it.creationTimestamp?.parseLong(),
            lastUpdateTimestamp = it.lastUpdateTimestamp?.parseLong(),
            timelineUuid = syncTimelineResponse.a!!,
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

    override suspend fun createOrUpdate(item: TemperatureMeasurement) {
        // createLocal stores the remote id in originalReadingUuid, so downloaded items are posted
        // under their backend id; items made on this device fall back to their local uuid.
        val itemUUID = item.originalReadingUuid ?: item.uuid
        val newItem = TemperatureMeasurementApi(
            id = itemUUID,
            timelineUuid = item.timelineUuid,
            serialNumber = item.serialNumber ?: "",
            version = item.version.toString(),
            timestamp = item.userCreatedTimestamp?.formatDate(),
            deviceType = item.deviceType ?: "",
            mobileUUID = item.mobileUuid ?: "",
            is_deleted = (item.isDeleted == 1L).toString(),
            userCreatedAt = item.userCreatedTimestamp?.formatDate(),
            creationTimestamp = item.creationTimestamp?.formatDate(),
            lastUpdateTimestamp = item.lastUpdateTimestamp?.formatDate(),
            temperature = item.value.toString(),
            unit = item.getUnit().code,
            isManual = (item.isManual == 1L).toString(),
            placeOfMeasurement = item.placeOfMeasurement ?: "",
            assignmentTimestamp = item.assignmentTimestamp?.formatDate(),
            originalReadingTimestamp = item.originalReadingTimestamp?.formatDate(),
            readingDurationSeconds = item.readingDurationSeconds?.toString() ?: "0",
            ageSmartRange = "",
            parsedError = item.parsedError ?: "",
            appLocalUuid = item.uuid,
            appCreationId = "",
            originalReadingUuid = "",
        )

        // A set timelineUuid must exist in typeStore; otherwise this throws, and uploadData logs
        // it and skips the item. The version sent is replaced by the timeline's type id.
        item.timelineUuid?.let { timelineUUID ->
            val item = typeStore[timelineUUID]!!
            newItem.ageSmartRange = TimelineAgeBucket.fromTimelineDefault(item).name
            newItem.version = findTypeId(timelineUUID).toString()
        }

        val syncResponse = apiService.postTemperature(newItem)
        updateTimestamp(syncResponse)

        // Only a non-empty b in the response counts as synced, yet isInCloud is set to 1 either
        // way.
        val isSynced = syncResponse.b.isNullOrEmpty().not()
        val localUpdatedItem = item.copy(
            version = syncResponse.a!!,
            isSynced = isSynced.booleanToLong(),
            isInCloud = 1,
        )

        // The timestamp read before the upload must still match the stored row; if the row was
        // edited meanwhile, or is gone, the write-back is skipped so the newer local edit stays
        // unsynced.
        val isOldItem = ((item.lastUpdateTimestamp ?: localUpdatedItem.lastUpdateTimestamp!!) == localStore[localUpdatedItem.uuid]?.lastUpdateTimestamp)
        if (isOldItem) {
            localStore.update(localUpdatedItem)
        }

        logger.logInfo("RASS: Done syncing ${item.uuid} / timeline: ${item.timelineUuid}, updated locally: $isOldItem")
    }

    override suspend fun delete(item: TemperatureMeasurement) {
        logger.logInfo("RASS: trying to delete item from the backend")

        // An item never marked in the cloud needs no backend call and counts as deleted there, so
        // it is removed locally at once.
        val deletedInCloud = (if (item.isInCloud != 1L) true else {
            val itemUUID = item.originalReadingUuid ?: item.uuid
            val syncResponse = apiService.fetchMeasurement(itemUUID, item.timelineUuid!!)
            updateTimestamp(syncResponse)
            syncResponse.b.isNullOrEmpty().not().also {
                logger.logInfo("RASS: Done deleting item from cloud: ${item.uuid}, timeline: ${item.timelineUuid}")
            }
        }).booleanToLong()

        // Only a confirmed cloud delete removes the row. Otherwise it is kept with isDeleted = 1
        // and isSynced = 0, so a later uploadData calls delete again.
        if (deletedInCloud == 1L) {
            localStore.database.temperatureMeasurementQueries().deleteByUuid(item.uuid)
            logger.logInfo("RASS: Done deleting local item: ${item.uuid}, timeline: ${item.timelineUuid} because it's synced in the cloud")
        } else {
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
    override suspend fun uploadData(remoteUuids: List<String>) {
        // Items whose timeline is listed in remoteUuids are left out.
        localStore.database.temperatureMeasurementQueries().selectAll().b()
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
                    // Cancellation is rethrown so the coroutine stops; any other failure skips
                    // only this item.
                    if (ex.isCancellation()) {
                        throw ex
                    }
                }
            }
    }

}
