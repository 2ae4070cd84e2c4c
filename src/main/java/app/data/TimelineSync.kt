package app.data

import androidx.appcompat.widget.m_2
import androidx.appcompat.widget.n_2
import androidx.appcompat.widget.p_2
import app.clinical.AppDatabase as Database
import app.clinical.Doctor as DoctorEntity
import app.clinical.TimelineDoctor as TimelineDoctorEntity
import app.fensalor.ClearableRepository
import app.fensalor.MarkDoctorDeletedTransaction
import app.fensalor.TimelineEntryRepository
import app.fensalor.TimelineRepository
import data.pairing.PairedDeviceStore
import app.sync.RelatedTimelineSyncService
import app.timeline.event.Doctor
import app.time.Timestamp
import java.time.Clock

/**
 * Reconciles incoming timeline-doctor links with the stored ones and keeps timeline update stamps
 * current. The DB-writing methods do not open a transaction themselves, so callers wrap them as
 * syncTimeline does.
 */
class TimelineSync(
    val db: Database,                                  // database used for transactions
    val appDatabase: PairedDeviceStore,                // looks up and stores doctors
    @JvmField
    val repository: TimelineEntryRepository,           // saves and removes timeline-doctor links
    val cache: CallDoctorResolver,                     // holds the repository used when purging
    val uuidGenerator: p_2,
    val syncTrigger: SyncNotifier,                     // notified after doctors change
    val deviceInfo: p_2,                               // supplies the path prefix and the profile source
    val recordStore: TimelineRepository                // reads and saves timelines
) {
    lateinit var listener: RelatedTimelineSyncService

    /** The sync service that AppComponent registers as listener; callers run their writes through it. */
    val relatedTimelineSyncService: RelatedTimelineSyncService get() = listener

    /** The stored doctors that are not deleted. */
    fun getDoctors(): List<DoctorEntity> = db.getReminderDao().getAllActive().executeAsList()

    // mark a single timeline as changed
    fun touchTimeline(timelineUuid: String) {
        // A timeline uuid with no stored record is skipped silently and nothing is saved.
        val details = recordStore.get(timelineUuid) ?: return
        recordStore.save(
            details.copy(
                lastUpdateTimestamp = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
            )
        )
    }

    // mark every timeline referenced by the items as changed and unsynced
    fun touchTimelines(items: List<Doctor>) {
        // toSet makes each timeline saved once even when several items point at it, and items
        // without a timeline are skipped.
        items.mapNotNull { it.timeline?.uuid }
            .toSet()
            .forEach { timelineGuid ->
                val summary = recordStore.get(timelineGuid) ?: return@forEach
                // Clearing synced to 0 makes the timeline count as unsynced again.
                recordStore.save(
                    summary.copy(
                        lastUpdateTimestamp = Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
                        isSynced = 0L
                    )
                )
            }
    }

    // copy the items with the doctor looked up by uuid
    fun attachDoctor(parentUuid: String, items: List<Doctor>): List<Doctor> {
        // Every item gets the same doctor. saveItems needs it non-null, so parentUuid must resolve
        // to a stored doctor.
        val doctor = appDatabase.getBondByUuid(parentUuid)
        return items.map { Doctor(it.uuid, it.timeline, doctor, it.deleted) }
    }

    // save new links, delete stored links missing from the incoming list, update existing links
    fun reconcile(withAnchors: List<Doctor>, stored: List<TimelineDoctorEntity>) {
        // new links: no uuid supplied yet
        saveItems(withAnchors.filter { it.uuid == null })

        // keys for quick exclusion checks
        val freshKeys = withAnchors.mapNotNull { it.uuid }.toSet()
        // An incoming uuid that is neither null nor stored is ignored. Example: incoming {null, A,
        // X} with stored {A, B} inserts the null item under a new uuid, deletes B, updates A and
        // does nothing for X.
        val existingKeys = stored.map { it.UUID }.toSet()

        // delete stored links missing from the incoming list
        stored
            .filterNot { freshKeys.contains(it.UUID) }
            .forEach { repository.delete(it.UUID) }

        // update links that already exist
        saveItems(
            withAnchors.filter { item ->
                item.uuid?.let { existingKeys.contains(it) } ?: false
            }
        )
    }
    // — load the doctor's links together with their timelines —
    fun loadRecords(timelineDoctor: DoctorEntity): List<Doctor> {
        val records = repository.database.getPreferenceDao()
            .findByGroup(timelineDoctor.uuid).executeAsList()
        // Links with a null timelineUuid are dropped, and a stored deleted value of 1 becomes
        // true.
        return records.mapNotNull { record ->
            val physicianDoctor = record.timelineUUID
                ?.let { sampleDoctor ->
                    Doctor(
                        record.UUID,
                        recordStore.get(sampleDoctor),
                        timelineDoctor,
                        deleted = record.isDeleted == 1L
                    )
                }
            physicianDoctor
        }
    }

    // — insert new records or update existing ones —
    fun saveItems(items: List<Doctor>) {
        items.forEach { dto ->
            val guid = dto.uuid ?: n_2.a("randomUUID()", "uuid4().toString()")
            // Both timeline and doctor must be set, or this throws NullPointerException.
            val timelineGuid = dto.timeline!!.uuid
            val authorGuid = dto.doctor!!.uuid

            val stamp = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
            val ts = Timestamp(Clock.systemUTC().instant()).toEpochMillis()

            val deviceId = m_2.a("randomUUID()")
            val studyUuid = uuidGenerator.userId()

            val rsViaFlag = if (dto.deleted) 1L else 0L

            // Only set when the current profile has a non-empty storageKey, giving
            // "${deviceInfo.r}/<storageKey>/<doctor uuid>". Otherwise it is null.
            val android_id = (deviceInfo.q as ClearableRepository).database
                .profileQueries.selectCurrent().c()
                ?.storageKey
                ?.takeIf { it.isNotEmpty() }
                ?.let { lab ->
                    "${deviceInfo.r}/$lab/$authorGuid"
                }

            val entity = TimelineDoctorEntity(
                guid,
                timelineGuid,
                authorGuid,
                deviceId,
                "BLE Device",
                studyUuid,
                1L,
                0L,
                ts,
                stamp,
                0L,
                rsViaFlag,
                android_id
            )

            // A link marked deleted first refreshes the timestamp for its whole timeline before it
            // is written.
            if (entity.isDeleted == 1L) {
                repository.database.getPreferenceDao()
                    .updateValue(
                        Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
                        entity.timelineUUID!!
                    )
            }

            // Links that already had a uuid go through the repository, and newly generated ones
            // use the query insert directly.
            if (dto.uuid != null) {
                repository.insert(entity)
            } else {
                repository.database.getPreferenceDao().insert(entity)
            }
        }
    }

    // — create a new entry & notify —
    fun createTimeline(
        displayName: String?,
        doctors: List<String>?,
        name: String,
        doctorNameAr: String?,
        doctorNameZh: String?,
        doctorNameHi: String?,
        doctorNameEn: String?,
        doctorNameEs: String?,
        doctorNameFr: String?
    ): DoctorEntity {
        val uuid = n_2.a("randomUUID()", "uuid4().toString()")                  // new unique id
        val now = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
        val timeline = DoctorEntity(
            uuid,
            displayName,
            doctors.orEmpty(),
            name,
            doctorNameAr,
            doctorNameZh,
            doctorNameHi,
            doctorNameEn,
            doctorNameEs,
            doctorNameFr,
            now,
            0L,
            0L,
            0L
        )
        // persist and notify
        appDatabase.database.getReminderDao().insert(timeline)
        // Notifies only after the insert, so observers see the new doctor.
        syncTrigger.refreshSyncState()
        return timeline
    }

    // — fetch entry details —
    fun findTimeline(uuid: String) =
        appDatabase.getBondByUuid(uuid)
    fun findDoctor(uuid: String) = findTimeline(uuid)

    // — apply incoming records to a timeline inside one transaction —
    fun syncTimeline(timelineUuid: String, incoming: List<Doctor>) {
        // Reading the stored links, reconciling and touching the timeline run in one transaction.
        db.transaction {
            val stored = repository.getByTimeline(timelineUuid)
            reconcile(incoming, stored)
            touchTimeline(timelineUuid)
        }
    }

    // — store an edited doctor & notify —
    fun save(doctor: DoctorEntity) {
        appDatabase.database.getReminderDao().update(doctor)
        syncTrigger.refreshSyncState()
    }

    // — link the doctor to exactly the given profiles in one transaction —
    fun runSynchronised(doctorUuid: String, profiles: List<Doctor>) {
        db.transaction {
            val links = attachDoctor(doctorUuid, profiles)
            reconcile(links, repository.database.getPreferenceDao().findByGroup(doctorUuid).executeAsList())
            touchTimelines(links)
        }
    }

    fun runInTransaction(doctorUuid: String, profiles: List<Doctor>) = runSynchronised(doctorUuid, profiles)

    // — run the delete transaction for the uuid, then notify —
    fun purgeTimeline(timelineUuid: String) {
        val doctorRepository = cache.doctorRepository
        doctorRepository.database.transaction(
            false,
            MarkDoctorDeletedTransaction(doctorRepository, timelineUuid)
        )
        // Notification follows the delete transaction.
        syncTrigger.refreshSyncState()
    }

    fun getAllTimelines() =
        appDatabase.database.getReminderDao().getAll().executeAsList()
}
