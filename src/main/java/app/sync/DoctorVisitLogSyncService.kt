package app.sync

import app.clinical.DoctorVisitLog
import app.fensalor.RecordRepository
import app.fensalor.TimelineRepository
import app.device3.AppLogger
import app.merge.EntityMerger
import app.support.AppUtils.booleanToLong as toLong
import app.timeline.TimelineClient
import app.util.CoroutineUtils
import app.util.formatTimestamp
import app.util.parseTimestamp
import com.peldero.bfc.api.model.DoctorVisitLogApi
import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.SyncTimelineResponse

/**
 * Gestiona la sincronización de registros de visitas médicas (DoctorVisitLog).
 * Se encarga de la subida o eliminación de items que no están en la lista del servidor
 * y del procesamiento de respuestas de servidor para actualizar el almacén local.
 */
class DoctorVisitLogSyncService(
    private val remoteApi: TimelineClient,
    store: TimelineRepository,
    private val dao: RecordRepository,
    merger: EntityMerger,
    private val errorReporter: AppLogger
) : AbstractSyncService<Any, Any>(store, dao, merger) {

    /**
     * Filtra los registros que no están presentes en la lista
     * recibida y los envía al servidor
     */
    override suspend fun uploadData(timeLineUUID: List<String>): List<String>? {
        // Only entries whose timeline is absent from the given list are sent; an empty list sends
        // every entry.
        val items = dao.getAllEntries().filterIsInstance<DoctorVisitLog>().filter { it.timelineUuid !in timeLineUUID }
        for (item in items) {
            try {
                if (item.isDeleted == 0L) {
                    createOrUpdate(item)
                } else {
                    delete(item)
                }
            } catch (e: Exception) {
                errorReporter.logException(e)
                // Cancellation is rethrown after logging so the coroutine stops; any other failure
                // is only logged and the loop moves on to the next item.
                if (CoroutineUtils.isCancellation(e)) throw e
            }
        }
        // Always null for this record type.
        return null
    }

    private suspend fun createOrUpdate(visitLog: DoctorVisitLog) {
        val requestBody = DoctorVisitLogApi(
            visitLog.uuid,
            visitLog.timelineUuid,
            visitLog.deviceOfOriginSerial.orEmpty(),
            visitLog.version.toString(),
            visitLog.userCreatedTimestamp?.formatTimestamp(),
            visitLog.deviceModel.orEmpty(),
            visitLog.mobileUuid.orEmpty(),
            (visitLog.isDeleted == 1L).toString(),
            visitLog.userCreatedTimestamp?.formatTimestamp(),
            visitLog.creationTimestamp?.formatTimestamp(),
            visitLog.lastUpdateTimestamp?.formatTimestamp(),
            visitLog.doctorName.orEmpty(),
            visitLog.doctorAddress.orEmpty(),
            visitLog.doctorSpecialization.orEmpty(),
            visitLog.doctorPhone.orEmpty()
        )
        // Replaces the version string set above with findTypeId's result; a null timelineUuid
        // throws here and is caught per item by uploadData.
        requestBody.timelineVersion = findTypeId(visitLog.timelineUuid!!).toString()

        val response = remoteApi.fetchConsultation(requestBody)
        updateTimestamp(response)

        // 1 only when the server's answer names a timeline, otherwise 0.
        val isSynced = (!response.timelineId.isNullOrEmpty()).toLong()
        val syncedVisitLog = visitLog.copy(
            version = response.timelineVersion!!,
            isSynced = isSynced,
            isInCloud = 1L
        )

        // Solo se guarda si el registro local no cambió durante la subida
        val tsToUpdate = visitLog.lastUpdateTimestamp
        val local = dao.getDoctorVisitLog(syncedVisitLog.uuid)
        // Skips the save if the row was removed or edited during the upload, so newer local
        // changes are kept and retried later.
        if (local != null && local.lastUpdateTimestamp == tsToUpdate) {
            dao.insertDoctorVisitLog(syncedVisitLog)
        }
    }

    private suspend fun delete(visitLog: DoctorVisitLog) {
        // Lo que nunca llegó a la nube se borra solo en local
        val isSynced = if (visitLog.isInCloud != 1L) true else {
            val response = remoteApi.deleteConsultation(
                visitLog.uuid,
                visitLog.timelineUuid!!
            )
            updateTimestamp(response)
            !response.timelineId.isNullOrEmpty()
        }
        if (isSynced) {
            dao.delete(visitLog.uuid)
        } else {
            // The deletion was not confirmed, so a tombstone is kept, deleted and unsynced, for
            // the next upload pass.
            dao.insertDoctorVisitLog(
                visitLog.copy(
                    isSynced = 0L,
                    isDeleted = 1L,
                    isInCloud = visitLog.isInCloud
                )
            )
        }
    }

    // Solo acepta los items de tipo consulta
    override fun accepts(generic: DownSyncGenericItem): Boolean =
        "consultation" == generic.type

    /**
     * remote must be a DoctorVisitLogApi, and data.id, data.timelineVersion and id must be
     * non-null, or this throws.
     */
    override fun createLocal(remote: Any, data: SyncTimelineResponse) =
        with(remote as DoctorVisitLogApi) {
            // Downloaded records are stored as synced, in the cloud and not deleted, with no
            // specializations.
            DoctorVisitLog(
                timelineUuid = data.id!!,
                version = data.timelineVersion!!,
                uuid = id!!,
                deviceOfOriginSerial = serialNumber,
                deviceModel = deviceModel,
                mobileUuid = mobileUUID,
                isDeleted = 0L,
                userCreatedTimestamp = userCreatedTimestamp?.parseTimestamp(),
                creationTimestamp = creationTimestamp?.parseTimestamp(),
                lastUpdateTimestamp = lastUpdateTimestamp?.parseTimestamp(),
                isSynced = 1L,
                doctorName = doctorName,
                doctorAddress = doctorAddress,
                doctorTags = emptyList(),
                doctorPhone = doctorPhone,
                doctorSpecialization = doctorSpecialization,
                isInCloud = 1L
            )
        }

    override fun createRemote(data: DownSyncGenericItem): Any {
        with(data) {
            return DoctorVisitLogApi(
                id,
                timelineId,
                serialNumber,
                timelineVersion.toString(),
                whenValue,
                deviceModel,
                mobileUUID,
                deleted,
                userCreatedTimestamp,
                creationTimestamp,
                lastUpdateTimestamp,
                doctorName,
                doctorAddress,
                doctorSpecialization,
                doctorPhone
            )
        }
    }
}
