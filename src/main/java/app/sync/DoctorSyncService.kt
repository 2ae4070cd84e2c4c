package app.sync

import app.clinical.AppDatabase
import app.clinical.Doctor
import app.fensalor.TimelineEntryRepository
import app.merge.EntityMerger
import app.support.AppUtils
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
    /**
     * Pending doctors go up one at a time: a nonzero isDeleted means delete, anything else means
     * create or update. The result is always null.
     */
    override suspend fun uploadData(remoteEntityIds: List<String>): List<String>? {
        repository.getEntitiesToUpload().forEach { doctor ->
            if (doctor.isDeleted != 0L) {
                delete(doctor)
            } else {
                createOrUpdate(doctor)
            }
        }
        removeStaleDoctors()
        return null
    }

    override suspend fun downloadData() {
        val remoteList = remoteApi.getDoctors()
        val localDoctorDbList = repository.getPairedDevices()
        val remoteUuids = remoteList.map { it.id }

        // Delete local items that no longer exist in remote
        localDoctorDbList.forEach { localDoctor ->
            if (remoteUuids.contains(localDoctor.uuid).not() && localDoctor.isInCloud?.toBoolean() == true) {
                repository.deleteByEntity(localDoctor.uuid)
            }
        }

        remoteList.forEach { remoteDoctor ->
            val localRecord = repository.getEntityByUuid(remoteDoctor.id!!)
            if (localRecord == null) {
                val insertDoctor = Doctor(
                    remoteDoctor.id!!,
                    remoteDoctor.patientId,
                    emptyList(),
                    remoteDoctor.name,
                    remoteDoctor.address,
                    remoteDoctor.specialization,
                    remoteDoctor.physicianType,
                    remoteDoctor.phone,
                    remoteDoctor.email,
                    remoteDoctor.note,
                    remoteDoctor.timestamp?.let { AppUtils.parseTimestamp(it) },
                    1,
                    0,
                    1
                )
                repository.insert(insertDoctor)
            } else {
                // The merge and its write share one transaction.
                database.transaction {
                    val updateDoctor = converter.mergeDoctor(localRecord, remoteDoctor)
                    repository.insertOrUpdate(updateDoctor)
                }

            }
        }

        // Runs after the remote-driven deletions, so timeline entries of doctors removed above go
        // too.
        removeStaleDoctors()
    }

    suspend fun createOrUpdate(doctor: Doctor) {
        val remoteDoctor = DoctorApi(
            id = doctor.uuid,
            patientId = doctor.ownerUuid.orEmpty(),
            name = doctor.name.orEmpty(),
            address = doctor.address.orEmpty(),
            specialization = doctor.type.orEmpty(),
            physicianType = doctor.specialization.orEmpty(),
            phone = doctor.phone.orEmpty(),
            email = doctor.email.orEmpty(),
            note = doctor.notes.orEmpty(),
            isSynced = doctor.isSynced.toString(),
            isDeleBoolean = (doctor.isDeleted == 1L).toString()
        )
        // isInCloud == 1 picks update; any other value creates the doctor remotely.
        val apiResponse = if (doctor.isInCloud == 1L) {
            remoteApi.updateDoctor(remoteDoctor)
        } else {
            remoteApi.createDoctor(remoteDoctor)
        }
        // Both flags follow the call result, so a failed call leaves isInCloud 0 and the next
        // upload creates.
        val isSynced = apiResponse.isSuccess.toLong()
        val isInCloud = apiResponse.isSuccess.toLong()
        repository.insertOrUpdate(doctor.copy(isInCloud = isInCloud, isSynced = isSynced))
    }

    suspend fun delete(doctor: Doctor) {
        // A doctor never in the cloud is removed locally without a remote call; a failed remote
        // delete keeps the row with isSynced 0.
        val isDeleted = if(doctor.isInCloud == 1L){ remoteApi.deleteDoctor(doctor.uuid).isSuccess.toLong() } else 1L
        if(isDeleted == 1L){repository.deleteByEntity(doctor.uuid)} else {
            repository.insertOrUpdate(doctor.copy(isInCloud = doctor.isInCloud, isSynced = 0))
        }
    }

    // Removes local timeline entries whose doctor no longer exists locally
    fun removeStaleDoctors() {
        // With no doctors stored, every timeline entry is deleted.
        val doctorUuids = repository.getAllEntities().map { it.uuid }
        database.transaction {
            localStore.getAllPatients().filterNot {
                doctorUuids.contains(it.doctorUuid)
            }.forEach {
                localStore.delete(it.uuid)
            }
        }
    }
}
