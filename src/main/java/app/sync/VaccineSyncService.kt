/*
 * Synchronizes vaccination entries in both directions between RecordRepository and the remote
 * TimelineClient. Downward, accepts selects generic items of type "vaccination", and createRemote
 * maps each one to a VaccineApi. The base class then merges it, or createLocal builds a new entity
 * that is flagged as synced and in the cloud. Upward, uploadData walks the local Vaccine entries
 * and either posts each one or deletes it. Each post or delete refreshes the timeline version
 * through the base class helpers. Failures are logged per entry, so one bad entry does not stop
 * the others, but a coroutine cancellation still propagates.
 */
package app.sync

import app.clinical.Vaccine
import app.fensalor.RecordRepository
import app.fensalor.TimelineRepository
import app.device3.AppLogger
import app.merge.EntityMerger
import app.support.AppUtils
import app.timeline.TimelineClient
import app.util.CoroutineUtils
import app.util.LongUtils
import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.SyncTimelineResponse
import com.peldero.bfc.api.model.VaccineApi

class VaccineSyncService(
    private val remoteApi: TimelineClient,
    typeStore: TimelineRepository,
    private val dao: RecordRepository,
    merger: EntityMerger,
    private val reporter: AppLogger,
) : AbstractSyncService<Vaccine, VaccineApi>(typeStore, dao, merger) {
    override fun accepts(generic: DownSyncGenericItem) = generic.type == "vaccination"

    /**
     * The version comes from the sync response's timelineVersion, not from the remote item.
     * Timestamps pass through LongUtils.parse, and absent timestamps stay null.
     */
    override fun createLocal(
        remote: VaccineApi,
        syncTimelineResponse: SyncTimelineResponse,
    ): Vaccine =
        Vaccine(
            UUID = remote.id!!,
            timelineUUID = syncTimelineResponse.id!!,
            deviceOfOriginSerial = remote.serialNumber,
            version = syncTimelineResponse.timelineVersion!!,
            isDeleted = 0L,
            userCreatedTimestamp = remote.userCreatedTimestamp?.let { LongUtils.parse(it) },
            creationTimestamp = remote.creationTimestamp?.let { LongUtils.parse(it) },
            lastUpdateTimestamp = remote.lastUpdateTimestamp?.let { LongUtils.parse(it) },
            isSynced = 1L,
            vaccineKeys = remote.vaccineKeys,
            vaccineValues = remote.vaccineValues,
            note = remote.note,
            deviceModel = remote.deviceModel,
            mobileUUID = remote.mobileUUID,
            isInCloud = 1L,
        )

    override fun createRemote(item: DownSyncGenericItem): VaccineApi =
        VaccineApi(
            id = item.id,
            timelineId = item.timelineId,
            serialNumber = item.serialNumber,
            timelineVersion = item.timelineVersion.toString(),
            userCreatedTimestamp = item.userCreatedTimestamp,
            deviceModel = item.deviceModel,
            mobileUUID = item.mobileUUID,
            isDeleted = item.deleted,
            isSynced = item.isSynced,
            creationTimestamp = item.creationTimestamp,
            lastUpdateTimestamp = item.lastUpdateTimestamp,
            vaccineKeys = item.vaccineKeys,
            vaccineValues = item.vaccineValues,
            note = item.note,
        )

    override suspend fun uploadData(entryUuidsInCloud: List<String>): List<String>? {
        // Only entries whose timelineUUID is missing from entryUuidsInCloud are processed. For
        // example, with ["t1"], entries on timeline t1 are skipped and entries on t2 are uploaded.
        for (item in dao.getAllEntries().filterIsInstance<Vaccine>().filter { !entryUuidsInCloud.contains(it.timelineUUID) }) {
            try {
                if (item.isDeleted == 0L) createOrUpdate(item) else delete(item)
            } catch (e: Exception) {
                reporter.logException(e)
                // Rethrowing cancellation after logging lets a cancelled coroutine stop the loop,
                // while any other exception only skips the current entry.
                if (CoroutineUtils.isCancellation(e)) throw e
            }
        }
        // The shown code always returns null, whatever was uploaded.
        return null
    }

    private suspend fun createOrUpdate(vaccine: Vaccine) {
        // Flags are sent as "true"/"false" strings, and timestamps are formatted with
        // LongUtils.format, with null kept as null.
        val vaccineApi =
            VaccineApi(
                id = vaccine.UUID,
                timelineId = vaccine.timelineUUID,
                serialNumber = vaccine.deviceOfOriginSerial,
                timelineVersion = vaccine.version.toString(),
                userCreatedTimestamp = vaccine.userCreatedTimestamp?.let { LongUtils.format(it) },
                deviceModel = vaccine.deviceModel,
                mobileUUID = vaccine.mobileUUID,
                isDeleted = (vaccine.isDeleted == 1L).toString(),
                isSynced = (vaccine.isSynced == 1L).toString(),
                creationTimestamp = vaccine.creationTimestamp?.let { LongUtils.format(it) },
                lastUpdateTimestamp = vaccine.lastUpdateTimestamp?.let { LongUtils.format(it) },
                vaccineKeys = vaccine.vaccineKeys,
                vaccineValues = vaccine.vaccineValues,
                note = vaccine.note,
            )
        // Replaces the entry's own version with the timeline's cloud version before posting. This
        // throws if the timeline is not stored locally.
        vaccineApi.timelineVersion = findTypeId(vaccine.timelineUUID!!).toString()
        val response = remoteApi.postVaccination(vaccineApi)
        updateTimestamp(response)
        // isSynced becomes 1 only when the response carries a non-empty timelineId; otherwise it
        // is 0, so a later upload sends the entry again.
        val updatedVaccine =
            vaccine.copy(
                version = response.timelineVersion!!,
                isSynced = AppUtils.booleanToLong(response.timelineId.isNullOrEmpty().not()),
                isInCloud = 1,
            )
        // Only store the result if the local entry was not modified in the meantime
        val lastUpdate = vaccine.lastUpdateTimestamp
        // If the entry was removed locally, the lookup yields null and the comparison is false, so
        // nothing is written back.
        if (dao.getNote(updatedVaccine.UUID)?.let { it.lastUpdateTimestamp == lastUpdate } == true) dao.insertNote(updatedVaccine)
    }

    private suspend fun delete(vaccination: Vaccine) {
        val deleted =
            if (vaccination.isInCloud != 1L) {
                1L
            } else {
                val response = remoteApi.fetchVaccination(vaccination.UUID, vaccination.timelineUUID!!)
                updateTimestamp(response)
                // The deletion counts as confirmed only when the response carries a non-empty
                // timelineId.
                AppUtils.booleanToLong(response.timelineId.isNullOrEmpty().not())
            }
        if (deleted == 1L) {
            dao.delete(vaccination.UUID)
        } else {
            // An unconfirmed deletion is kept as a tombstone with isDeleted 1 and isSynced 0, so
            // the next uploadData retries it.
            dao.insertNote(vaccination.copy(isDeleted = 1, isSynced = 0, isInCloud = vaccination.isInCloud))
        }
    }
}
