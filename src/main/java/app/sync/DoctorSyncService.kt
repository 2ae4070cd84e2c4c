/*
 * Keeps local doctor rows and a remote doctor API in step in both directions. uploadData pushes
 * local changes: rows flagged deleted go through delete, and other rows go through createOrUpdate,
 * which uses isInCloud to choose between an update and a create and writes the outcome back as
 * isSynced and isInCloud. sync pulls the remote list, removes cloud-backed local doctors that are
 * missing remotely, inserts unknown doctors and merges known ones. Both paths end with
 * removeStaleDoctors, which deletes entries whose doctorUUID matches no row from getReminderDao.
 */
package app.sync

import app.clinical.AppDatabase
import app.clinical.Doctor
import app.fensalor.TimelineEntryRepository
import app.merge.EntityMerger
import app.support.AppUtils
import app.support.AppUtils.booleanToLong as toLong
import app.support.AppUtils.isOne as toBoolean
import app.timeline.DoctorApiClient
import com.peldero.bfc.api.model.DoctorApi
import data.pairing.PairedDeviceStore

class DoctorSyncService(
    private val database: AppDatabase,
    private val remoteApi: DoctorApiClient,
    private val repository: PairedDeviceStore,
    private val converter: EntityMerger,
    private val localStore: TimelineEntryRepository
) : SyncUploader {
    override suspend fun uploadData(remoteEntityIds: List<String>): List<String>? {
        // Rows from getUnsynced are handled one at a time in the order the query returns them, and
        // each row is routed only by its isDeleted flag.
        database.getReminderDao().getUnsynced().executeAsList().forEach { doctor ->
            if (doctor.isDeleted != 0L) {
                delete(doctor)
            } else {
                createOrUpdate(doctor)
            }
        }
        removeStaleDoctors()
        return null
    }

    override suspend fun sync() {
        val remoteList = remoteApi.getDoctors()
        // filterIsInstance keeps only the Doctor values from the paired-device list.
        val localDoctorDbList = repository.getPairedDevices().filterIsInstance<Doctor>()
        val remoteUuids = remoteList.map { it.id }

        // Delete local items that no longer exist in remote
        localDoctorDbList.forEach { localDoctor ->
            if (remoteUuids.contains(localDoctor.uuid).not() && localDoctor.isInCloud?.toBoolean() == true) {
                // Only rows with isInCloud set are removed, so a doctor created locally and not
                // yet uploaded (isInCloud 0) survives even though its uuid is not in remoteUuids.
                repository.deleteBond(localDoctor)
            }
        }

        remoteList.forEach { remoteDoctor ->
            val localRecord = repository.getBondByUuid(remoteDoctor.id!!)
            // A remote doctor with no local row under its id is inserted, and its modified value,
            // when present, is parsed with AppUtils.parseTimestamp.
            if (localRecord == null) {
                val insertDoctor = Doctor(
                    remoteDoctor.id!!,
                    remoteDoctor.ownerUUID,
                    emptyList(),
                    remoteDoctor.name,
                    remoteDoctor.address,
                    remoteDoctor.type,
                    remoteDoctor.specialization,
                    remoteDoctor.phone,
                    remoteDoctor.email,
                    remoteDoctor.notes,
                    remoteDoctor.modified?.let { AppUtils.parseTimestamp(it) },
                    1,
                    0,
                    1
                )
                database.getReminderDao().insert(insertDoctor)
            } else {
                // mergeDoctor combines the local row with the remote fields, and the result
                // replaces the row inside database.transaction.
                database.transaction {
                    val updateDoctor = converter.mergeDoctor(localRecord, remoteDoctor)
                    database.getReminderDao().update(updateDoctor)
                }

            }
        }

        // Cleanup runs after the local set has changed, so entries that point at doctors no longer
        // present are removed.
        removeStaleDoctors()
    }

    suspend fun createOrUpdate(doctor: Doctor) {
        // Null local fields are sent as empty strings, and the flags are sent as text.
        val remoteDoctor = DoctorApi(
            id = doctor.uuid,
            ownerUUID = doctor.ownerUuid.orEmpty(),
            name = doctor.name.orEmpty(),
            address = doctor.address.orEmpty(),
            type = doctor.type.orEmpty(),
            specialization = doctor.specialization.orEmpty(),
            phone = doctor.phone.orEmpty(),
            email = doctor.email.orEmpty(),
            notes = doctor.notes.orEmpty(),
            isSynced = doctor.isSynced.toString(),
            isDeleted = (doctor.isDeleted == 1L).toString()
        )
        val apiResponse = if (doctor.isInCloud == 1L) {
            remoteApi.updateDoctor(remoteDoctor)
        } else {
            remoteApi.createDoctor(remoteDoctor)
        }
        // isSynced follows the call result; isInCloud stays 1 once set, so only a failed create
        // leaves it 0 and the next upload creates.
        val isSynced = apiResponse.isSuccess.toLong()
        val isInCloud = if (doctor.isInCloud == 1L) 1L else apiResponse.isSuccess.toLong()
        // For example, a row with isInCloud 0 whose create succeeds is stored with isInCloud 1 and
        // isSynced 1; if the create fails, it is stored with both set to 0.
        database.getReminderDao().update(doctor.copy(isInCloud = isInCloud, isSynced = isSynced))
    }

    suspend fun delete(doctor: Doctor) {
        // A row that was never in the cloud counts as deleted without any call; otherwise the
        // local removal waits for deleteDoctor to succeed.
        val isDeleted = if(doctor.isInCloud == 1L){ remoteApi.deleteDoctor(doctor.uuid).isSuccess.toLong() } else 1L
        if(isDeleted == 1L){repository.deleteBond(doctor)} else {
            // On failure the row is kept and marked isSynced 0.
            database.getReminderDao().update(doctor.copy(isInCloud = doctor.isInCloud, isSynced = 0))
        }
    }

    // Removes local timeline entries whose doctor no longer exists locally
    fun removeStaleDoctors() {
        // Doctor uuids are read before the transaction, and each entry whose doctorUUID is not
        // among them is deleted by UUID through localStore.
        val doctorUuids = database.getReminderDao().getAll().executeAsList().map { it.uuid }
        database.transaction {
            database.getPreferenceDao().getAll().executeAsList().filterNot {
                doctorUuids.contains(it.doctorUUID)
            }.forEach {
                localStore.delete(it.UUID)
            }
        }
    }
}
