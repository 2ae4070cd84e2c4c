/*
 * Keeps a user's health timelines and their entries: notes that carry media files, medications,
 * question lists, temperatures, vitals, vaccines, doctor visits and sickness events, each spread
 * over its own injected store. Most update methods, and the create methods for medications,
 * question lists, temperatures and doctor visits, follow one order: build the row or copy it with
 * a fresh update time and an unsynced flag, write it, call syncScheduler.fillSicknessGap for the
 * row's timeline and time, then call changeTracker.refreshSyncState. Media notes pair a row with a
 * file in photoStorage whose key is a hash. getTimelineDisplayItems builds the list screen, with
 * timelines ordered by their newest entry and given a description. deleteTimeline removes a
 * timeline and its rows from every store.
 */
package app.data

import app.chart.model.LocalizedTimelineItemDescription
import app.timeline.event.Medication
import app.timeline.event.MedicalVisitItem
import app.timeline.event.MeasurementRecord
import app.timeline.event.NotesItem
import app.timeline.event.QuestionListEvent
import app.timeline.event.QuestionListRecord
import app.timeline.event.QuestionAnswer
import app.timeline.event.SymptomEvent
import app.timeline.event.TemperatureEvent
import app.timeline.event.TimelineEvent
import app.clinical.MediaFileReference
import app.clinical.Note
import app.clinical.Medication as MedicationRecord
import app.clinical.SicknessEvent
import app.clinical.Timeline
import app.clinical.TemperatureMeasurement
import app.clinical.DoctorVisitLog
import app.clinical.Vitals
import app.clinical.Vaccine
import app.medication.MedicationRepository
import app.medication.SymptomRepository
import app.medication.VaccinationRepository
import app.fensalor.RecordRepository
import app.fensalor.MedicineRepository
import app.fensalor.TimelineItemRepository
import app.fensalor.TimelineEntryRepository
import app.fensalor.TimelineRepository as CmsTimelineRepository
import app.analytics.AnalyticsRequest
import app.fever2.MediaType
import app.fever2.TemperatureUnit
import app.device3.AppLogger
import app.mapper.toQuestion
import app.mapper.toQuestionListRecord as toQuestionList
import crypto.digest.HexEncoder
import crypto.digest.Sha256Engine
import com.peldero.bfc.database.model.Question
import com.peldero.bfc.database.model.TimelineItemType
import com.peldero.bfc.model.DisplayFormat
import device.ReadingError
import data.pairing.PairedDeviceStore
import data.pairing.EntryRepository
import androidx.appcompat.widget.p_2
import app.time.Timestamp
import java.time.Clock
import java.util.UUID

/**
 * Each store argument keeps its own role even where several share the RecordRepository type: for
 * example, notes holds media file references and doseLogs holds doctor visit logs.
 */
class TimelineRepository(
    @JvmField val timelines: CmsTimelineRepository,
    val temperatures: TimelineItemRepository,
    val symptoms: RecordRepository,
    @JvmField
    val questionLists: MedicineRepository,
    val notes: RecordRepository,
    val doctorVisits: RecordRepository,
    val vaultStore: SymptomRepository,
    val labelFormatter: MedicationRepository,
    val sicknessEvents: RecordRepository,
    val medications: RecordRepository,
    val doseLogs: RecordRepository,
    val attachments: TimelineSync,
    val timelineSeries: TimelineEntryRepository,
    val dosages: RecordRepository,
    val photoStorage: FileStore,
    val clock: ClockHelper,
    val reminderScheduler: VaccinationRepository,
    val events: RecordRepository,
    val mutationRunner: CallDoctorResolver,
    val eventLogger: EntryRepository,
    @JvmField
    val userProvider: p_2,
    val syncScheduler: UpdateRequest,
    val notifier: AnalyticsRequest,
    @JvmField val changeTracker: SyncNotifier,
    deviceInfo: p_2,
    val configStore: PairedDeviceStore,
    val workScheduler: AppLogger
) {


    companion object {
        /*
         * createMedication, createQuestionList and createNote with their default arguments, in the
         * form the compiled Java calls them: the repository first, then every argument, then the
         * mask whose bits (1 shl index) mark the arguments left at their defaults.
         */
        @JvmStatic
        fun addMedication(repo: TimelineRepository, transactionUuid: String?, interval: Long, key: String, dose: String,
                          unit: String?, bHasSerialNumber: Boolean, mask: Int): MedicationRecord =
            repo.createMedication(transactionUuid, interval, key, dose, unit, if (mask and 32 != 0) false else bHasSerialNumber)

        /**
         * bHasSerialNumber is argument index 4 (transactionUuid 0, title 1, questions 2, interval
         * 3), so bit 1 shl 4 = 16 puts it back to its default, false; for addMedication it is
         * index 5, hence 32.
         */
        @JvmStatic
        fun addQuestionList(repo: TimelineRepository, transactionUuid: String?, title: String, questions: List<QuestionAnswer>,
                            interval: Long, bHasSerialNumber: Boolean, mask: Int): QuestionListRecord =
            repo.createQuestionList(transactionUuid, title, questions, interval, if (mask and 16 != 0) false else bHasSerialNumber)

        @JvmStatic
        fun addNote(repo: TimelineRepository, timelineUuid: String, type: MediaType, description: String?, pos: String?,
                    createdOn: Long, updatedOn: Long, rowId: Long, extension: String?, content: Any?, mask: Int): MediaFileReference {
            // Read once, so when both bit 32 (updatedOn, index 5) and bit 64 (rowId, index 6) are
            // set, both get the same value; createNote's own defaults read the clock once per
            // parameter.
            val now = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
            return repo.createNote(timelineUuid, type, description, pos, createdOn,
                if (mask and 32 != 0) now else updatedOn, if (mask and 64 != 0) now else rowId, extension, content)
        }
    }

    /** The media file references' rows (the notes repository holds them, as deleteMediaFile reads them). */
    @JvmField val mediaDao: RecordRepository = notes

    /** Row lookups by uuid, under the names the compiled Java callbacks read them by. */
    @JvmField val itemDao = SymptomStore(symptoms.db)
    /**
     * itemDao and doctors both wrap symptoms.db, while visitStore wraps doctorVisits.db and
     * measurementDao wraps the temperatures store itself.
     */
    @JvmField val measurementDao = MeasurementStore(temperatures)
    @JvmField val visitStore = VisitStore(doctorVisits.db)
    @JvmField val doctors = DoctorStore(symptoms.db)

    /** The user provider and the question lists, for the Java callers that read them through getters. */
    fun getUserProvider(): p_2 = userProvider
    fun getQuestionLists(): MedicineRepository = questionLists

    /** The vaccination rows (the vaccine DAO), as the profile load reads them by time range. */
    val vaccinationDao: app.clinical.VaccineDao get() = events.db.getAppDao()

    /** Gives a timeline's vaccinations as form entries (VaccinationRepository.findFor). */
    val vaccineDao: VaccinationRepository get() = reminderScheduler

    /** The doctors linked to a timeline (TimelineEntryRepository.findByTimeline). */
    val doctorDao: TimelineEntryRepository get() = timelineSeries

    /** The stored file behind a media row's local file reference. */
    fun fileFor(fileName: String): java.io.File = java.io.File(photoStorage.resolvePath(fileName) ?: fileName)

    /**
     * Soft delete: the row stays, marked deleted and unsynced so the next sync carries the
     * deletion, and only the stored file is removed. The uuid must exist, or the !! throws before
     * anything changes.
     */
    fun deleteMediaFile(uuid: String) {
        val q = notes.getTimelineItem(uuid)!!
        val a5 = q.copy(isDeleted = 1L, isSynced = 0L)
        val fileKey = a5.localFileReference
        // A row with no file reference is still marked deleted; photoStorage is only called when a
        // key exists.
        if (fileKey != null) {
            photoStorage.delete(fileKey)
        }
        notes.updateTimelineItem(a5)
    }

    /**
     * Hard-deletes a timeline from every store, with no deleted flag and no sync refresh, unlike
     * deleteMediaFile.
     */
    fun deleteTimeline(
        uuid: String
    ) {
        // The media rows are read first because their file keys are needed to delete the files,
        // and notes.deleteByTimeline below removes those rows.
        val items = notes.db.getEventDao().observeByTimelineUuid(uuid).executeAsList()
        items.forEach { item ->
            val fileKey = item.localFileReference
            if (fileKey != null) {
                photoStorage.delete(fileKey)
            }
        }
        notes.deleteByTimeline(uuid)

        // Each list's child question rows are deleted by the list's UUID before the lists
        // themselves are deleted by timeline.
        val lists = questionLists.getByTimeline(uuid, 0L, null)
        lists.forEach { list ->
            questionLists.database.getCmsDao().deleteBySessionUuid(list.UUID)
        }
        questionLists.database.getPendingVaccinationDao().deleteByTimelineUuid(uuid)
        symptoms.deleteByTimeline(uuid)

        temperatures.database.getSettingsDao().deleteByOwner(uuid)
        doctorVisits.deleteByTimeline(uuid)

        medications.deleteByTimeline(uuid)
        doseLogs.deleteByTimeline(uuid)

        sicknessEvents.deleteByTimeline(uuid)

        timelineSeries.database.getPreferenceDao().deleteByUuid(uuid)
        dosages.deleteByTimeline(uuid)

        events.deleteByTimeline(uuid)
        // The timeline row itself goes last, after every row that refers to its uuid.
        timelines.database.getQuestionDao().deleteByUuid(uuid)
    }

    /**
     * Writes a new media note: the content is saved as a file under a hashed key, then the row
     * that refers to it is stored. It schedules no sync. The defaults for updatedOn and rowId are
     * worked out when the call is made.
     */
    fun createNote(
        timelineUuid: String,
        type: MediaType,
        description: String?,
        pos: String?,
        createdOn: Long,
        updatedOn: Long = Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
        rowId: Long = Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
        extension: String?,
        content: Any?
    ): MediaFileReference {

        // The stored file key is a hash of the description and update time plus the extension
        val uniqueIdentifier = (description + updatedOn).toByteArray(Charsets.UTF_8)
        // With description "x" and updatedOn 1000 the hashed text is "x1000"; a null description
        // becomes "null1000". Equal description and update time always give the same key.
        val sha = HexEncoder.toHex(Sha256Engine.instance.digest(uniqueIdentifier))
        // A null extension is written into the key as the text "null", e.g. "<hex>.null".
        val key = "$sha.$extension"

        val noteItem = MediaFileReference(
            UUID.randomUUID().toString(),
            timelineUuid,
            userProvider.userId(),
            1L,
            0L,
            createdOn,
            updatedOn,
            rowId,
            0L,
            key,
            type.value,
            description,
            pos,
            extension,
            0L
        )

        // The file is written before the row, so the row is never stored ahead of its file.
        photoStorage.writeObject(content, key)
        notes.updateTimelineItem(noteItem)
        return noteItem
    }

    /**
     * Marks the medication unsynced and stamps the current time before writing it. timelineUuid
     * and userCreatedTimestamp must be non-null; the !! checks run after the row is already
     * stored.
     */
    fun updateMedication(medication: MedicationRecord) {
        val a5 = medication.copy(isSynced = 0L)
        val timestamp = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
        val updated = a5.copy(lastUpdateTimestamp = timestamp)
        medications.updateMedication(updated)
        syncScheduler.fillSicknessGap(updated.timelineUuid!!, updated.userCreatedTimestamp!!)
        changeTracker.refreshSyncState()
    }
    @JvmField val symptomDao = symptoms.db.getTokenDao()
    /** The timelines' store, as the flu map reads the user's own timeline from it (findByUserId). */
    @JvmField val timelineDao = timelines
    @JvmField val timelineUpdater = data.TimelineUpdater(syncScheduler)
    /**
     * Unlike the other updates, the caller supplies the update time; the row is written through
     * notes.updateAppointment.
     */
    fun updateNote(note: Note, lastUpdateTimestamp: Long) {
        val updated = note.copy(lastUpdateTimestamp = lastUpdateTimestamp, isSynced = 0L)
        notes.updateAppointment(updated)
        syncScheduler.fillSicknessGap(updated.timelineUUID!!, updated.userCreatedTimestamp!!)
        changeTracker.refreshSyncState()
    }

    /**
     * Creates a medication row with a new uuid and a second random uuid, the source label "BLE
     * Device", and interval as the entry time. labelFormatter turns the key into the display name,
     * and the unit into a unit name only when a unit is given; otherwise that field stays null.
     */
    fun createMedication(
        transactionUuid: String?,
        interval: Long,
        key: String,
        dose: String,
        unit: String?,
        bHasSerialNumber: Boolean = false
    ): MedicationRecord {
        val bHasSerialNumber1 = bHasSerialNumber
        val medication1 = MedicationRecord(
            UUID.randomUUID().toString(),
            transactionUuid,
            UUID.randomUUID().toString(),
            "BLE Device",
            userProvider.userId(),
            1L,
            0L,
            interval,
            Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
            Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
            0L,
            key,
            labelFormatter.medicationName(key),
            dose,
            unit,
            unit?.let { labelFormatter.unitName(it) },
            0L
        )
        medications.updateMedication(medication1)
        // With bHasSerialNumber true, no gap filling is done. Otherwise transactionUuid must be
        // non-null and interval is the time passed to fillSicknessGap.
        if (!bHasSerialNumber1) {
            syncScheduler.fillSicknessGap(transactionUuid!!, interval)
        }
        changeTracker.refreshSyncState()
        return medication1
    }

    /**
     * Question lists keep isSynced as a Boolean, so the unsynced flag here is false, not 0L as in
     * the other rows.
     */
    fun updateQuestionList(questionList: QuestionListRecord) {
        val recordValue = questionList.copy(
            lastUpdateTimestamp = Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
            isSynced = false
        )
        questionLists.update(recordValue)
        val timelineUuid = recordValue.timelineUUID!!
        val rowId = recordValue.userCreatedTimestamp!!
        syncScheduler.fillSicknessGap(timelineUuid, rowId)
        changeTracker.refreshSyncState()
    }

    /**
     * Builds the list and its question rows together; every question row carries listId as its
     * parent, so the list's uuid must be made before the mapping.
     */
    fun createQuestionList(
        transactionUuid: String?,
        title: String,
        questions: List<QuestionAnswer>,
        interval: Long,
        bHasSerialNumber: Boolean = false
    ): QuestionListRecord {
        val bHasSerialNumber1 = bHasSerialNumber
        val listId = UUID.randomUUID().toString()
        val questionList = QuestionListRecord(
            listId,
            transactionUuid,
            UUID.randomUUID().toString(),
            "BLE Device",
            userProvider.userId(),
            1L,
            false,
            interval,
            Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
            Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
            false,
            title,
            questions.map {
                // A question's position is questions.indexOf(it), the index of the first entry
                // equal to it, so for [A, B, A] with equal A entries the positions are 0, 1, 0.
                Question(
                    UUID.randomUUID().toString(),
                    listId,
                    it.question,
                    it.isChecked,
                    it.answer,
                    questions.indexOf(it).toLong()
                )
            }
            ,
            false)
        // As in createMedication, bHasSerialNumber true skips fillSicknessGap, and false needs a
        // non-null transactionUuid.
        questionLists.insert(questionList)
        if (!bHasSerialNumber1) {
            syncScheduler.fillSicknessGap(transactionUuid!!, interval)
        }
        changeTracker.refreshSyncState()
        return questionList
    }

    /**
     * The stored version is read before the write, because fixSicknessEventsSequenceAfterUpdate
     * needs both the old and the new event; read after the update, it would return the new one.
     * The uuid must already exist.
     */
    fun updateSicknessEvent(sicknessEvent: SicknessEvent) {
        val record = sicknessEvents.getTimelineEntry(sicknessEvent.uuid)!!
        val sicknessEvent1 = sicknessEvent.copy(
            lastUpdateTimestamp = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
        )
        val logValue = sicknessEvent1.copy(isSynced = 0L)
        sicknessEvents.updateTimelineEntry(logValue)
        val transactionUuid = sicknessEvent.timelineUuid!!
        // Sickness events get a sequence fix from the old and new versions instead of
        // fillSicknessGap.
        syncScheduler.fixSicknessEventsSequenceAfterUpdate(
            logValue,
            record,
            transactionUuid
        )
        changeTracker.refreshSyncState()
    }

    /**
     * Same steps as updateMedication: a fresh update time, unsynced, written, then gap filling at
     * the row's own time.
     */
    fun updateTemperature(item: TemperatureMeasurement) {
        val timestamp = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
        val a5 = item.copy(lastUpdateTimestamp = timestamp).copy(isSynced = 0L)
        temperatures.update(a5)
        syncScheduler.fillSicknessGap(a5.timelineUuid!!, a5.userCreatedTimestamp!!)
        changeTracker.refreshSyncState()
    }

    /**
     * Stores a new temperature reading with the source label "thermometer" and the error state
     * ReadingError.None.
     */
    fun createTemperature(
        transactionUuid: String?,
        reading: Double,
        unit: TemperatureUnit,
        interval: Long,
        notes: String?,
        iconLabel: String?,
        rawValue: Double?,
        amount: Long,
        bHasSerialNumber: Boolean = false
    ): TemperatureMeasurement {
        // The caller's amount becomes the record's time and is also the value passed to
        // fillSicknessGap.
        var rowId = amount
        val bHasSerialNumber1 = bHasSerialNumber
        val uuid = UUID.randomUUID().toString()
        // The same uuid fills both the first field and the last one.
        val item = TemperatureMeasurement(
            uuid,
            transactionUuid,
            notes,
            "thermometer",
            userProvider.userId(),
            1L,
            0L,
            rowId,
            Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
            Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
            0L,
            reading,
            unit.code,
            interval,
            iconLabel,
            Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
            Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
            null,
            0L,
            ReadingError.None.name,
            uuid,
        )
        temperatures.insert(item)
        if (!bHasSerialNumber1) {
            syncScheduler.fillSicknessGap(transactionUuid!!, rowId)
        }
        // Only an interval of exactly 1 sends notifier.generateEvent, and this happens whether or
        // not gap filling ran; transactionUuid may be null here.
        if (interval == 1L) {
            notifier.generateEvent(transactionUuid)
        }
        changeTracker.refreshSyncState()
        return item
    }

    /**
     * Stores a vital sign through dosages.insertAttachment and returns it. Nothing is scheduled
     * for sync and no refresh runs.
     */
    fun createMeasurement(
        timelineUuid: String,
        time: Long,
        category: String?,
        value: Double,
        type: String,
        unit: String
    ): Vitals {
        val vitals = Vitals(
            UUID.randomUUID().toString(),
            timelineUuid,
            UUID.randomUUID().toString(),
            "BLE Device",
            userProvider.userId(),
            1L,
            0L,
            time,
            Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
            Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
            0L,
            category,
            type,
            value,
            unit,
            0L
        )
        dosages.insertAttachment(vitals)
        return vitals
    }

    /**
     * Stores one vaccination of a profile as a vaccine entry of its timeline, its names joined by
     * ";" as the vaccine keys. Like createMeasurement, it schedules no sync.
     */
    fun addSymptomEntry(timelineUuid: String, names: List<String>?, time: Long, note: String): Vaccine {
        // Read once, so both of the row's timestamps are equal; a null names list leaves the keys
        // field null.
        val now = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
        val vaccine = Vaccine(
            UUID.randomUUID().toString(),
            timelineUuid,
            UUID.randomUUID().toString(),
            "BLE Device",
            userProvider.userId(),
            1L,
            0L,
            time,
            now,
            now,
            0L,
            names?.joinToString(";"),
            null,
            note,
            0L
        )
        events.insertNote(vaccine)
        return vaccine
    }

    /**
     * For each timeline, reads at most one latest row of six kinds (note, question list,
     * temperature, medication, medical visit, symptom), wraps each with its userCreatedTimestamp
     * (null becomes 0) and keeps the newest. It then orders the timelines by that entry and
     * describes it.
     */
    fun getTimelineDisplayItems(): List<MeasurementRecord> {
        val allTimelines = getTimelines()
        val recentEventsByTimelineUuid = allTimelines.map { item ->
            val uuidUse = item.uuid
            val displayItems = mutableListOf<TimelineEvent<*>>()

            val noteItem = symptoms.db.getAnswerDao().findByTimeline(uuidUse).executeAsOneOrNull()
            // The question list read here is then joined with its child question rows, found by
            // the list's UUID.
            val questionListRow = questionLists.database.getPendingVaccinationDao().getByDeviceAndTime(
                uuidUse, 0L, Timestamp(Clock.systemUTC().instant()).toEpochMillis()
            ).executeAsOneOrNull()
            val questionListItem = questionListRow?.let { lst ->
                val questions = questionLists.database.getCmsDao().getBySessionUuid(lst.UUID).executeAsList()
                lst.toQuestionList(questions.map { it.toQuestion() }.toMutableList())
            }
            val temperatureItem = temperatures.database.getSettingsDao().getLatest(uuidUse).executeAsOneOrNull()
            val medicationItem = medications.db.getFeedbackDao().findByMedicineKey(uuidUse).executeAsOneOrNull()
            val medicalVisitItem = doseLogs.db.getSessionDao().findLocalBetween(
                uuidUse, 0L, Timestamp(Clock.systemUTC().instant()).toEpochMillis()
            ).executeAsOneOrNull()
            val symptomItem = doctorVisits.db.getTokenDao().findByTimelineUuid(uuidUse).executeAsOneOrNull()

            noteItem?.let { displayItems.add(NotesItem(it.userCreatedTimestamp ?: 0L, it)) }
            questionListItem?.let { displayItems.add(QuestionListEvent(it.userCreatedTimestamp ?: 0L, it)) }
            temperatureItem?.let { displayItems.add(TemperatureEvent(it.userCreatedTimestamp ?: 0L, it)) }
            medicationItem?.let {
                // A medication with no medicineKey is named from an empty key.
                displayItems.add(Medication(it.userCreatedTimestamp ?: 0L, it, labelFormatter.medicationName(it.medicineKey ?: "")))
            }
            medicalVisitItem?.let { displayItems.add(MedicalVisitItem(it.userCreatedTimestamp ?: 0L, it)) }
            symptomItem?.let { displayItems.add(SymptomEvent(it.userCreatedTimestamp ?: 0L, it, vaultStore.translatedSymptoms(it), emptyList())) }

            // maxByOrNull gives null for a timeline with no entries and, on a tie, the first entry
            // added: with a note and a temperature both at time 5, the note wins.
            uuidUse to displayItems.maxByOrNull { it.time }
        }.toMap()

        // Collect all timeline items
        val allTimelineItems = allTimelines
        // These two filters split the timelines into those with a newest entry and those without;
        // the order within each part is kept.
        val includedTimelineItems = allTimelineItems.filter { recentEventsByTimelineUuid[it.uuid] != null }
        val excludedTimelineItems = allTimelineItems.filter { recentEventsByTimelineUuid[it.uuid] == null }

        val comparator = ItemTimeComparator(recentEventsByTimelineUuid)
        val sortedWithRecentEvent = includedTimelineItems.sortedWith(comparator)

        // Timelines with entries come first, newest entry first, then those without entries in the
        // order getTimelines gave them.
        val actionsList = sortedWithRecentEvent + excludedTimelineItems
        return actionsList.map { record ->
            val recentEvent = recentEventsByTimelineUuid[record.uuid]
            var description: LocalizedTimelineItemDescription? = null
            // A timeline with no entry keeps a null description.
            if (recentEvent != null) {
                val time = recentEvent.time
                description = LocalizedTimelineItemDescription(recentEvent, null)
                // Only times in (0, now] get a type key and formats; a future time and a time of 0
                // (a missing timestamp) both get "In future".
                if (time <= clock.now() && time > 0L) {
                    // Any type not listed leaves the key unset but still gets the date format
                    // below.
                    when (recentEvent.type) {
                        TimelineItemType.Note -> description.key = "notes_added"
                        TimelineItemType.QuestionList -> description.key = "questions_added"
                        TimelineItemType.Symptom -> description.key = "symptoms_added"
                        TimelineItemType.DoctorVisitLogs -> description.key = "medical_visit_added"
                        TimelineItemType.Medications -> description.key = "medication_given"
                        else -> Unit
                    }
                    description.addFormat(DisplayFormat.DATE)
                    // Example: an entry 2.5 days old has elapsed 216000000, so it gets DAYS with
                    // days = 2; an entry 30 days old gets only DATE.
                    val elapsed = clock.now() - time
                    // Under a day shows the time; up to three weeks shows a day count
                    if (elapsed < 86400000L) {
                        description.addFormat(DisplayFormat.TIME)
                    } else if (elapsed <= 1814400000L) {
                        // Integer division rounds down, so 1.9 days shows as 1.
                        val days = elapsed / 86400000
                        description.addFormat(DisplayFormat.DAYS)
                        description.days = days.toInt()
                    }
                } else {
                    description.key = "In future"
                }
            }
            MeasurementRecord(record, description)
        }
    }

    fun getTimelines(): List<Timeline> = timelines.getAll()

    /**
     * Throws when no timeline has that uuid.
     */
    fun getTimeline(timelineUuid: String): Timeline = timelines.get(timelineUuid)!!

    /**
     * The clearing itself is done by mutationRunner; this only adds the sync refresh afterwards.
     */
    fun clearTimelineEntries(uuid: String) {
        mutationRunner.clearEntries(uuid)
        changeTracker.refreshSyncState()
    }

    /**
     * Sorts timelines newest entry first: compare(a, b) compares b's time with a's. With A at 10
     * and B at 20, compare(A, B) = compareValues(20, 10) > 0, so B comes first. A missing time
     * counts as lower than any time.
     */
    private class ItemTimeComparator(
        private val uuidRecentItem: Map<String, TimelineEvent<*>?>
    ) : Comparator<Timeline> {
        override fun compare(user: Timeline, item: Timeline): Int {
            val itemTime = uuidRecentItem[item.uuid]?.time
            val itemTimeUser = uuidRecentItem[user.uuid]?.time
            return compareValues(itemTime, itemTimeUser)
        }
    }

    /**
     * Stores a new doctor visit of the timeline at the given time (a new uuid, made on this device,
     * not yet synced), then fills the sickness gap at that time and notifies, as updateDoctorVisit
     * does.
     */
    fun createDoctorVisitLog(
        doctorName: String?,
        doctorSpecialization: String?,
        doctorAddress: String?,
        doctorPhone: String?,
        time: Long,
        doctorTags: List<String>,
        timelineUuid: String
    ): DoctorVisitLog {
        // Read once, so both update timestamps are equal, while time from the caller is the entry
        // time.
        val now = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
        val visit = DoctorVisitLog(
            UUID.randomUUID().toString(),
            timelineUuid,
            UUID.randomUUID().toString(),
            "BLE Device",
            userProvider.userId(),
            1L,
            0L,
            time,
            now,
            now,
            0L,
            doctorName,
            doctorAddress,
            doctorTags,
            doctorSpecialization,
            doctorPhone,
            0L
        )
        // Doctor visits are written through doseLogs, the same store deleteTimeline clears with
        // doseLogs.deleteByTimeline.
        doseLogs.insertDoctorVisitLog(visit)
        syncScheduler.fillSicknessGap(timelineUuid, time)
        changeTracker.refreshSyncState()
        return visit
    }

    /**
     * Same steps as updateTemperature; userCreatedTimestamp, the visit time, is what
     * fillSicknessGap receives.
     */
    fun updateDoctorVisit(item: DoctorVisitLog) {
        val entry1 = item.copy(lastUpdateTimestamp = Timestamp(Clock.systemUTC().instant()).toEpochMillis())

        val updated = entry1.copy(isSynced = 0L)
        doseLogs.updateDoctorVisitLog(updated)
        syncScheduler.fillSicknessGap(updated.timelineUuid!!, updated.userCreatedTimestamp!!)
        changeTracker.refreshSyncState()
    }
}
