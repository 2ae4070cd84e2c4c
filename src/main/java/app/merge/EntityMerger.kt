/*
 * Merges a locally stored clinical record with its incoming API counterpart for doctors, visit
 * logs, media files, medications, notes, question lists, sickness events, symptoms, temperatures,
 * vaccines and vitals. Each merge method compares the local lastUpdateTimestamp with the parsed
 * remote change time into one preferLocal flag, and pickValue uses that flag for every mergeable
 * field, so those fields all come from the same side. Identity, timeline, deletion and cloud flags
 * mostly stay local, version comes from the payload, and isSynced is derived through toBitValue.
 * The companion object formats objects and continuations for debugging, and the file-level
 * Suppress lets the code refer to the internal DispatchedContinuation class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.merge

import app.clinical.Doctor
import app.clinical.DoctorVisitLog
import app.clinical.MediaFileReference
import app.clinical.Medication
import app.clinical.Note
import app.clinical.SicknessEvent
import app.clinical.Symptom
import app.clinical.TemperatureMeasurement
import app.clinical.Vaccine
import app.clinical.Vitals
import app.fever2.LengthUnit
import app.fever2.VitalSign
import app.fever2.WeightUnit
import app.support.AppUtils.booleanToLong as toLong
import app.support.AppUtils.isOne
import app.util.parseTimestamp
import app.timeline.event.QuestionListRecord
import com.peldero.bfc.api.model.DoctorApi
import com.peldero.bfc.api.model.DoctorVisitLogApi
import com.peldero.bfc.api.model.MediaFileReferenceApi
import com.peldero.bfc.api.model.MedicationApi
import com.peldero.bfc.api.model.NoteApi
import com.peldero.bfc.api.model.QuestionListApi
import com.peldero.bfc.api.model.SymptomApi
import com.peldero.bfc.api.model.TemperatureMeasurementApi
import com.peldero.bfc.api.model.VaccineApi
import com.peldero.bfc.api.model.VitalsApi
import com.peldero.bfc.api.model.SicknessEventApi
import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.DispatchedContinuation

/**
 * Carries no mutable state, so the merge methods do not depend on call order or on each other.
 */
class EntityMerger(context: Int) {

    // The local value wins when the local record was updated more recently than the remote one
    fun <T> pickValue(preferLocal: Boolean, local: T, remote: T): T {
        return if (preferLocal) local else remote
    }

    // 1 only when the flag is not 0 and the remote record wins
    fun toBitValue(isDeleted: Long?, deletedByRemote: Boolean): Long = if (isDeleted == 0L || deletedByRemote) 0L else 1L

    /**
     * Doctor merges read the remote change time from modified rather than lastUpdateTimestamp, and
     * the merged lastUpdateTimestamp follows whichever side wins. Tags have no remote source, so a
     * remote win replaces the local tags with an empty list.
     */
    fun mergeDoctor(local: Doctor, remote: DoctorApi): Doctor {
        // A missing local timestamp counts as 0, so any dated remote record beats it.
        val localUpdate = local.lastUpdateTimestamp ?: 0L
        val remoteUpdate = remote.modified?.parseTimestamp() ?: 0L
        // The comparison is strictly greater, so a tie goes to remote, including when both
        // timestamps are missing; for example, local 500 against remote 500 gives preferLocal
        // false.
        val preferLocal = localUpdate > remoteUpdate

        // uuid, isDeleted and isInCloud come from local whatever the timestamps say. isSynced
        // becomes 0 when local wins. When remote wins it becomes 1, unless the local flag was
        // exactly 0.
        return Doctor(
            uuid = local.uuid,
            ownerUuid = pickValue(preferLocal, local.ownerUuid, remote.ownerUUID),
            tags = pickValue(preferLocal, local.tags, emptyList()),
            name = pickValue(preferLocal, local.name, remote.name),
            address = pickValue(preferLocal, local.address, remote.address),
            type = pickValue(preferLocal, local.type, remote.type),
            specialization = pickValue(preferLocal, local.specialization, remote.specialization),
            phone = pickValue(preferLocal, local.phone, remote.phone),
            email = pickValue(preferLocal, local.email, remote.email),
            notes = pickValue(preferLocal, local.notes, remote.notes),
            lastUpdateTimestamp = pickValue(preferLocal, local.lastUpdateTimestamp, remote.modified?.parseTimestamp()),
            isSynced = toBitValue(local.isSynced, preferLocal),
            isDeleted = local.isDeleted,
            isInCloud = local.isInCloud,
        )
    }

    /**
     * Uses the same timestamp rule as mergeDoctor, but the remote time comes from
     * lastUpdateTimestamp. version is taken from the remote timelineVersion with no comparison, so
     * it is null when the payload omits it, even if local wins. doctorTags, like Doctor tags,
     * become an empty list on a remote win, and serialNumber and mobileUUID map onto
     * deviceOfOriginSerial and mobileUuid.
     */
    fun mergeVisitLog(log: DoctorVisitLog, inBound: DoctorVisitLogApi): DoctorVisitLog {
        val localUpdate = log.lastUpdateTimestamp ?: 0L
        val remoteUpdate = inBound.lastUpdateTimestamp?.parseTimestamp() ?: 0L
        val preferLocal = localUpdate > remoteUpdate

        // uuid and timelineUuid are never taken from the payload, so a merge cannot move the
        // record to another timeline.
        return DoctorVisitLog(
            uuid = log.uuid,
            timelineUuid = log.timelineUuid,
            deviceOfOriginSerial = pickValue(preferLocal, log.deviceOfOriginSerial, inBound.serialNumber),
            deviceModel = pickValue(preferLocal, log.deviceModel, inBound.deviceModel),
            mobileUuid = pickValue(preferLocal, log.mobileUuid, inBound.mobileUUID),
            version = inBound.timelineVersion?.toLong(),
            isDeleted = log.isDeleted,
            userCreatedTimestamp = pickValue(preferLocal, log.userCreatedTimestamp, inBound.userCreatedTimestamp?.parseTimestamp()),
            creationTimestamp = pickValue(preferLocal, log.creationTimestamp, inBound.creationTimestamp?.parseTimestamp()),
            lastUpdateTimestamp = pickValue(preferLocal, log.lastUpdateTimestamp, inBound.lastUpdateTimestamp?.parseTimestamp()),
            isSynced = toBitValue(log.isSynced, preferLocal),
            doctorName = pickValue(preferLocal, log.doctorName, inBound.doctorName),
            doctorAddress = pickValue(preferLocal, log.doctorAddress, inBound.doctorAddress),
            doctorTags = pickValue(preferLocal, log.doctorTags, emptyList()),
            doctorSpecialization = pickValue(preferLocal, log.doctorSpecialization, inBound.doctorSpecialization),
            doctorPhone = pickValue(preferLocal, log.doctorPhone, inBound.doctorPhone),
            isInCloud = log.isInCloud,
        )
    }

    /**
     * Media references have no device serial or model fields. The remote type is read from
     * fileType, and the other file fields pair up by name. Version, deletion and sync flags follow
     * the same rules as in mergeVisitLog.
     */
    fun mergeMediaFile(file: MediaFileReference, inBound: MediaFileReferenceApi): MediaFileReference {
        val localUpdate = file.lastUpdateTimestamp ?: 0L
        val remoteUpdate = inBound.lastUpdateTimestamp?.parseTimestamp() ?: 0L
        val preferLocal = localUpdate > remoteUpdate

        return MediaFileReference(
            uuid = file.uuid,
            timelineUuid = file.timelineUuid,
            mobileUuid = pickValue(preferLocal, file.mobileUuid, inBound.mobileUuid),
            version = inBound.timelineVersion?.toLong(),
            isDeleted = file.isDeleted,
            userCreatedTimestamp = pickValue(preferLocal, file.userCreatedTimestamp, inBound.userCreatedTimestamp?.parseTimestamp()),
            creationTimestamp = pickValue(preferLocal, file.creationTimestamp, inBound.creationTimestamp?.parseTimestamp()),
            lastUpdateTimestamp = pickValue(preferLocal, file.lastUpdateTimestamp, inBound.lastUpdateTimestamp?.parseTimestamp()),
            isSynced = toBitValue(file.isSynced, preferLocal),
            localFileReference = pickValue(preferLocal, file.localFileReference, inBound.localFileReference),
            type = pickValue(preferLocal, file.type, inBound.fileType),
            originalName = pickValue(preferLocal, file.originalName, inBound.originalName),
            timelineItemUuid = pickValue(preferLocal, file.timelineItemUuid, inBound.timelineItemUuid),
            fileExtension = pickValue(preferLocal, file.fileExtension, inBound.fileExtension),
            isInCloud = file.isInCloud,
        )
    }

    /**
     * The remote key and name land in medicineKey and value. dose, unitKey and unitValue come from
     * the same winning side, so a unit is never combined with a dose from the other record.
     */
    fun mergeMedication(local: Medication, inBound: MedicationApi): Medication {
        val localUpdate = local.lastUpdateTimestamp ?: 0L
        val remoteUpdate = inBound.lastUpdateTimestamp?.parseTimestamp() ?: 0L
        // As in every merge here, a tie or two missing timestamps lets the remote record win.
        val preferLocal = localUpdate > remoteUpdate

        return Medication(
            UUID = local.UUID,
            timelineUuid = local.timelineUuid,
            deviceOfOriginSerial = pickValue(preferLocal, local.deviceOfOriginSerial, inBound.serialNumber),
            deviceModel = pickValue(preferLocal, local.deviceModel, inBound.deviceModel),
            mobileUuid = pickValue(preferLocal, local.mobileUuid, inBound.mobileUUID),
            version = inBound.timelineVersion?.toLong(),
            isDeleted = local.isDeleted,
            userCreatedTimestamp = pickValue(preferLocal, local.userCreatedTimestamp, inBound.userCreatedTimestamp?.parseTimestamp()),
            creationTimestamp = pickValue(preferLocal, local.creationTimestamp, inBound.creationTimestamp?.parseTimestamp()),
            lastUpdateTimestamp = pickValue(preferLocal, local.lastUpdateTimestamp, inBound.lastUpdateTimestamp?.parseTimestamp()),
            isSynced = toBitValue(local.isSynced, preferLocal),
            medicineKey = pickValue(preferLocal, local.medicineKey, inBound.key),
            value = pickValue(preferLocal, local.value, inBound.name),
            dose = pickValue(preferLocal, local.dose, inBound.dose),
            unitKey = pickValue(preferLocal, local.unitKey, inBound.unitKey),
            unitValue = pickValue(preferLocal, local.unitValue, inBound.unitValue),
            isInCloud = local.isInCloud,
        )
    }

    /**
     * content is the only note-specific field. UUID and timelineUUID are kept from local, and
     * version comes from the payload.
     */
    fun mergeNote(local: Note, inBound: NoteApi): Note {
        val localUpdate = local.lastUpdateTimestamp ?: 0L
        val remoteUpdate = inBound.lastUpdateTimestamp?.parseTimestamp() ?: 0L
        val preferLocal = localUpdate > remoteUpdate

        return Note(
            UUID = local.UUID,
            timelineUUID = local.timelineUUID,
            deviceOfOriginSerial = pickValue(preferLocal, local.deviceOfOriginSerial, inBound.serialNumber),
            deviceModel = pickValue(preferLocal, local.deviceModel, inBound.deviceModel),
            mobileUUID = pickValue(preferLocal, local.mobileUUID, inBound.mobileUUID),
            version = inBound.timelineVersion?.toLong(),
            isDeleted = local.isDeleted,
            userCreatedTimestamp = pickValue(preferLocal, local.userCreatedTimestamp, inBound.userCreatedTimestamp?.parseTimestamp()),
            creationTimestamp = pickValue(preferLocal, local.creationTimestamp, inBound.creationTimestamp?.parseTimestamp()),
            lastUpdateTimestamp = pickValue(preferLocal, local.lastUpdateTimestamp, inBound.lastUpdateTimestamp?.parseTimestamp()),
            isSynced = toBitValue(local.isSynced, preferLocal),
            content = pickValue(preferLocal, local.content, inBound.content),
            isInCloud = local.isInCloud,
        )
    }

    /**
     * Here the local isSynced is a Boolean. It is turned into a Long with toLong so toBitValue can
     * combine it with preferLocal, and the result is turned back into a Boolean with isOne.
     */
    fun mergeQuestionList(local: QuestionListRecord, inBound: QuestionListApi): QuestionListRecord {
        val localUpdate = local.lastUpdateTimestamp ?: 0L
        val remoteUpdate = inBound.lastUpdateTimestamp?.parseTimestamp() ?: 0L
        val preferLocal = localUpdate > remoteUpdate

        // A null remote question list becomes an empty list. Each remote entry is converted with
        // toQuestion before pickValue runs, so the conversion also happens when local wins.
        return QuestionListRecord(
            UUID = local.UUID,
            timelineUUID = local.timelineUUID,
            deviceOfOriginSerial = pickValue(preferLocal, local.deviceOfOriginSerial, inBound.serialNumber),
            deviceModel = pickValue(preferLocal, local.deviceModel, inBound.deviceModel),
            mobileUuid = pickValue(preferLocal, local.mobileUuid, inBound.mobileUUID),
            version = inBound.timelineVersion?.toLong(),
            isDeleted = local.isDeleted,
            userCreatedTimestamp = pickValue(preferLocal, local.userCreatedTimestamp, inBound.userCreatedTimestamp?.parseTimestamp()),
            creationTimestamp = pickValue(preferLocal, local.creationTimestamp, inBound.creationTimestamp?.parseTimestamp()),
            lastUpdateTimestamp = pickValue(preferLocal, local.lastUpdateTimestamp, inBound.lastUpdateTimestamp?.parseTimestamp()),
            isSynced = toBitValue(local.isSynced.toLong(), preferLocal).isOne(),
            title = pickValue(preferLocal, local.title, inBound.title),
            questions = pickValue(preferLocal, local.questions, inBound.questions?.map { it.toQuestion() } ?: emptyList()),
            isInCloud = local.isInCloud,
        )
    }

    /**
     * This is the only merge that combines deletion from both sides instead of keeping the local
     * isDeleted. Start and end times are read from the remote started and finished fields.
     */
    fun mergeReminder(local: SicknessEvent, inBound: SicknessEventApi): SicknessEvent {
        val localUpdate = local.lastUpdateTimestamp ?: 0L
        val remoteUpdate = inBound.lastUpdateTimestamp?.parseTimestamp() ?: 0L
        val preferLocal = localUpdate > remoteUpdate

        // Deleted on either side stays deleted
        val isDeleted = if ((local.isDeleted == 1L) || (inBound.isDeleted ?: false)) 1L else 0L

        // For example, local isDeleted 0 with remote isDeleted true gives 1, while a remote null
        // counts as false, so local 0 with remote null gives 0. Deletion is applied no matter
        // which side is newer.
        return SicknessEvent(
            uuid = local.uuid,
            description = pickValue(preferLocal, local.description, inBound.description),
            timelineUuid = local.timelineUuid,
            startTimestamp = pickValue(preferLocal, local.startTimestamp, inBound.started?.parseTimestamp()),
            endTimestamp = pickValue(preferLocal, local.endTimestamp, inBound.finished?.parseTimestamp()),
            version = inBound.timelineVersion?.toLong(),
            lastUpdateTimestamp = pickValue(preferLocal, local.lastUpdateTimestamp, inBound.lastUpdateTimestamp?.parseTimestamp()),
            isSynced = toBitValue(local.isSynced, preferLocal),
            isDeleted = isDeleted,
            isInCloud = local.isInCloud,
        )
    }

    /**
     * symptomKeys and symptomValues are chosen under the same preferLocal flag, so both lists
     * always come from one record and stay paired.
     */
    fun mergeSymptom(local: Symptom, inBound: SymptomApi): Symptom {
        val localUpdate = local.lastUpdateTimestamp ?: 0L
        val remoteUpdate = inBound.lastUpdateTimestamp?.parseTimestamp() ?: 0L
        val preferLocal = localUpdate > remoteUpdate

        return Symptom(
            UUID = local.UUID,
            timelineUuid = local.timelineUuid,
            deviceOfOriginSerial = pickValue(preferLocal, local.deviceOfOriginSerial, inBound.serialNumber),
            deviceModel = pickValue(preferLocal, local.deviceModel, inBound.deviceModel),
            mobileUuid = pickValue(preferLocal, local.mobileUuid, inBound.mobileUUID),
            version = inBound.timelineVersion?.toLong(),
            isDeleted = local.isDeleted,
            userCreatedTimestamp = pickValue(preferLocal, local.userCreatedTimestamp, inBound.userCreatedTimestamp?.parseTimestamp()),
            creationTimestamp = pickValue(preferLocal, local.creationTimestamp, inBound.creationTimestamp?.parseTimestamp()),
            lastUpdateTimestamp = pickValue(preferLocal, local.lastUpdateTimestamp, inBound.lastUpdateTimestamp?.parseTimestamp()),
            isSynced = toBitValue(local.isSynced, preferLocal),
            symptomKeys = pickValue(preferLocal, local.symptomKeys, inBound.symptomKeys),
            symptomValues = pickValue(preferLocal, local.symptomValues, inBound.symptomValues),
            isInCloud = local.isInCloud,
        )
    }

    /**
     * Temperature merges also carry reading metadata. originalReadingUuid is kept from local, and
     * no remote counterpart is read for it.
     */
    fun mergeTemperature(local: TemperatureMeasurement, inBound: TemperatureMeasurementApi): TemperatureMeasurement {
        val localUpdate = local.lastUpdateTimestamp ?: 0L
        val remoteUpdate = inBound.lastUpdateTimestamp?.parseTimestamp() ?: 0L
        val preferLocal = localUpdate > remoteUpdate

        // Remote isManual becomes 1 only when it converts to true, so null or any other value
        // gives 0. readingDurationSeconds becomes null when it does not parse as a number; for
        // example, "12.5" gives 12.5.
        return TemperatureMeasurement(
            uuid = local.uuid,
            timelineUuid = local.timelineUuid,
            serialNumber = pickValue(preferLocal, local.serialNumber, inBound.serialNumber),
            deviceType = pickValue(preferLocal, local.deviceType, inBound.deviceType),
            mobileUuid = pickValue(preferLocal, local.mobileUuid, inBound.mobileUUID),
            version = inBound.timelineVersion?.toLong(),
            isDeleted = local.isDeleted,
            userCreatedTimestamp = pickValue(preferLocal, local.userCreatedTimestamp, inBound.userCreatedTimestamp?.parseTimestamp()),
            creationTimestamp = pickValue(preferLocal, local.creationTimestamp, inBound.creationTimestamp?.parseTimestamp()),
            lastUpdateTimestamp = pickValue(preferLocal, local.lastUpdateTimestamp, inBound.lastUpdateTimestamp?.parseTimestamp()),
            isSynced = toBitValue(local.isSynced, preferLocal),
            value = pickValue(preferLocal, local.value, inBound.temperature?.toDouble()),
            unit = pickValue(preferLocal, local.unit, inBound.unit),
            isManual = pickValue(preferLocal, local.isManual, if (inBound.isManual?.toBoolean() == true) 1L else 0L),
            placeOfMeasurement = pickValue(preferLocal, local.placeOfMeasurement, inBound.placeOfMeasurement),
            assignmentTimestamp = pickValue(preferLocal, local.assignmentTimestamp, inBound.assignmentTimestamp?.parseTimestamp()),
            originalReadingTimestamp = pickValue(preferLocal, local.originalReadingTimestamp, inBound.originalReadingTimestamp?.parseTimestamp()),
            readingDurationSeconds = pickValue(preferLocal, local.readingDurationSeconds, inBound.readingDurationSeconds?.toDoubleOrNull()),
            isInCloud = local.isInCloud,
            parsedError = pickValue(preferLocal, local.parsedError, inBound.parsedError),
            originalReadingUuid = local.originalReadingUuid,
        )
    }

    /**
     * Vaccine keys and values are picked together, as symptoms are, and note follows the same
     * winning side.
     */
    fun mergeVaccine(local: Vaccine, inBound: VaccineApi): Vaccine {
        val localUpdate = local.lastUpdateTimestamp ?: 0L
        val remoteUpdate = inBound.lastUpdateTimestamp?.parseTimestamp() ?: 0L
        val preferLocal = localUpdate > remoteUpdate

        return Vaccine(
            UUID = local.UUID,
            timelineUUID = local.timelineUUID,
            deviceOfOriginSerial = pickValue(preferLocal, local.deviceOfOriginSerial, inBound.serialNumber),
            deviceModel = pickValue(preferLocal, local.deviceModel, inBound.deviceModel),
            mobileUUID = pickValue(preferLocal, local.mobileUUID, inBound.mobileUUID),
            version = inBound.timelineVersion?.toLong(),
            isDeleted = local.isDeleted,
            userCreatedTimestamp = pickValue(preferLocal, local.userCreatedTimestamp, inBound.userCreatedTimestamp?.parseTimestamp()),
            creationTimestamp = pickValue(preferLocal, local.creationTimestamp, inBound.creationTimestamp?.parseTimestamp()),
            lastUpdateTimestamp = pickValue(preferLocal, local.lastUpdateTimestamp, inBound.lastUpdateTimestamp?.parseTimestamp()),
            isSynced = toBitValue(local.isSynced, preferLocal),
            vaccineKeys = pickValue(preferLocal, local.vaccineKeys, inBound.vaccineKeys),
            vaccineValues = pickValue(preferLocal, local.vaccineValues, inBound.vaccineValues),
            note = pickValue(preferLocal, local.note, inBound.note),
            isInCloud = local.isInCloud,
        )
    }

    /**
     * Vitals payloads arrive as subtypes of VitalsApi. The when block derives the remote name,
     * type, value and unit from the subtype before the shared merge runs.
     */
    fun mergeVitals(local: Vitals, inBound: VitalsApi): Vitals {
        val localUpdate = local.lastUpdateTimestamp ?: 0L
        val remoteUpdate = inBound.lastUpdateTimestamp?.parseTimestamp() ?: 0L
        val preferLocal = localUpdate > remoteUpdate

        // These are declared without initial values, so every when branch must assign them. A
        // VitalsApi subtype without a branch therefore fails to compile here.
        val vitalName: String
        val vitalType: String
        val remoteValue: Double?
        var unit: String? = null

        when (inBound) {
            is VitalsApi.HeightApi -> {
                // Name and type both take the enum constant's name. The remote unit is fixed per
                // subtype instead of being read from the payload: inches for height.
                vitalName = VitalSign.Height.name
                vitalType = VitalSign.Height.name
                remoteValue = inBound.height?.toDouble()
                unit = LengthUnit.Inches.code
            }

            is VitalsApi.WeightApi -> {
                // Weight values get the ounces unit code.
                vitalName = VitalSign.Weight.name
                vitalType = VitalSign.Weight.name
                remoteValue = inBound.weight?.toDouble()
                unit = WeightUnit.Ounces.code
            }

            is VitalsApi.SystolicApi -> {
                // Systolic sets no unit, so a remote win leaves unit null. The systolic value is
                // used as read, without conversion.
                vitalName = VitalSign.Systolic.name
                vitalType = VitalSign.Systolic.name
                remoteValue = inBound.systolic
            }
        }

        // Both sides are compared as strings and then parsed back, so the stored value is a Double
        // or null. For example, a remote weight of 12 becomes "12.0" and then 12.0.
        val value = pickValue(preferLocal, local.value?.toString(), remoteValue?.toString())?.toDoubleOrNull()

        // name, type and unit are picked field by field like the rest, so a local win keeps the
        // local labels even when the remote subtype is a different vital sign.
        return Vitals(
            uuid = local.uuid,
            timelineUuid = local.timelineUuid,
            deviceOfOriginSerial = pickValue(preferLocal, local.deviceOfOriginSerial, inBound.serialNumber),
            deviceModel = pickValue(preferLocal, local.deviceModel, inBound.deviceModel),
            mobileUuid = pickValue(preferLocal, local.mobileUuid, inBound.mobileUUID),
            version = inBound.timelineVersion?.toLong(),
            isDeleted = local.isDeleted,
            userCreatedTimestamp = pickValue(preferLocal, local.userCreatedTimestamp, inBound.userCreatedTimestamp?.parseTimestamp()),
            creationTimestamp = pickValue(preferLocal, local.creationTimestamp, inBound.creationTimestamp?.parseTimestamp()),
            lastUpdateTimestamp = pickValue(preferLocal, local.lastUpdateTimestamp, inBound.lastUpdateTimestamp?.parseTimestamp()),
            isSynced = toBitValue(local.isSynced, preferLocal),
            name = pickValue(preferLocal, local.name, vitalName),
            type = pickValue(preferLocal, local.type, vitalType),
            value = value,
            unit = pickValue(preferLocal, local.unit, unit),
            isInCloud = local.isInCloud,
        )
    }

    /**
     * Debug-formatting helpers that Java can call as static methods through JvmStatic.
     */
    companion object {
        /**
         * Returns the simple name of the runtime class, not of the declared type.
         */
        @JvmStatic
        fun simpleClassName(value: Any): String = value.javaClass.simpleName

        /**
         * Uses System.identityHashCode, so the hex tag reflects the instance itself and ignores
         * any overridden hashCode.
         */
        @JvmStatic
        fun identityHex(value: Any): String = Integer.toHexString(System.identityHashCode(value))

        @JvmStatic
        fun debugString(continuation: Continuation<*>): String {
            // DispatchedContinuation supplies its own description, so that text is returned
            // unchanged. Any other continuation gets its toString followed by the identity hex.
            if (continuation is DispatchedContinuation<*>) return continuation.toString()
            // Falls back to the class name when toString() throws
            return runCatching { "$continuation@${identityHex(continuation)}" }
                .getOrElse { "${continuation.javaClass.name}@${identityHex(continuation)}" }
        }
    }
}
