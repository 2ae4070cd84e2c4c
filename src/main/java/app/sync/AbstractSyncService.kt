/*
 * Reconciles timeline entries pulled from the server with the local store, and gives typed
 * subclasses shared helpers for uploading. For each incoming generic item, applyResponse looks up
 * the local entity by id and converts the item into the API model through the subclass's
 * createRemote. If the entity is new, the subclass's createLocal builds it. If it exists, the
 * EntityMerger reconciles it. After an upload, the timeline record in TimelineRepository takes the
 * version the server returns.
 */
package app.sync

import app.fensalor.EntityStore
import app.fensalor.TimelineRepository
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
import app.errors.ErrorCode
import app.errors.ErrorException
import app.merge.EntityMerger
import app.timeline.event.QuestionListRecord
import com.peldero.bfc.api.model.DoctorApi
import com.peldero.bfc.api.model.DoctorVisitLogApi
import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.MediaFileReferenceApi
import com.peldero.bfc.api.model.MedicationApi
import com.peldero.bfc.api.model.NoteApi
import com.peldero.bfc.api.model.QuestionListApi
import com.peldero.bfc.api.model.SymptomApi
import com.peldero.bfc.api.model.SyncTimelineResponse
import com.peldero.bfc.api.model.TemperatureMeasurementApi
import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import com.peldero.bfc.api.model.VaccineApi
import com.peldero.bfc.api.model.VitalsApi
import com.peldero.bfc.api.model.SicknessEventApi

/**
 * T is the local entity type and R the matching API model. A subclass ties them together by making
 * createRemote produce the R that the merger cast below expects for its T.
 */
abstract class AbstractSyncService<T : Any, R>(
    protected val typeStore: TimelineRepository,
    protected val store: EntityStore<in T>,
    private val merger: EntityMerger,
) : SyncUploader,
    SyncHandler {
    abstract fun createLocal(
        remote: R,
        syncTimelineResponse: SyncTimelineResponse,
    ): T

    abstract fun createRemote(item: DownSyncGenericItem): R

    override suspend fun sync() {}

    override fun applyResponse(
        syncTimelineResponse: SyncTimelineResponse,
        generic: DownSyncGenericItem,
    ) {
        // The lookup key comes from getItemId, which subclasses may override, so the same key is
        // used here and for the delete on the last step.
        val localItem = store.get(getItemId(generic))
        val remote = createRemote(generic)
        // An item deleted remotely that never existed locally is skipped entirely, so no tombstone
        // is stored.
        if (localItem == null) {
            if (!generic.isDeleted()) store.insert(createLocal(remote, syncTimelineResponse))
            return
        }
        // The entity type picks the merge method. Each branch casts remote to the matching API
        // class, so a subclass whose createRemote returns another model fails here with a
        // ClassCastException. Any entity type not listed throws ConflictResolutionError before
        // anything is written.
        val merged = when (localItem) {
            is Note -> merger.mergeNote(localItem, remote as NoteApi)
            is MediaFileReference -> merger.mergeMediaFile(localItem, remote as MediaFileReferenceApi)
            is Symptom -> merger.mergeSymptom(localItem, remote as SymptomApi)
            is SicknessEvent -> merger.mergeReminder(localItem, remote as SicknessEventApi)
            is TemperatureMeasurement -> merger.mergeTemperature(localItem, remote as TemperatureMeasurementApi)
            is Medication -> merger.mergeMedication(localItem, remote as MedicationApi)
            is DoctorVisitLog -> merger.mergeVisitLog(localItem, remote as DoctorVisitLogApi)
            is QuestionListRecord -> merger.mergeQuestionList(localItem, remote as QuestionListApi)
            is Doctor -> merger.mergeDoctor(localItem, remote as DoctorApi)
            is Vaccine -> merger.mergeVaccine(localItem, remote as VaccineApi)
            is Vitals -> merger.mergeVitals(localItem, remote as VitalsApi)
            else -> throw (ErrorException(ErrorCode.ConflictResolutionError))
        }
        @Suppress("UNCHECKED_CAST")
        store.update(merged as T)
        // The merged entity is updated first and then removed when the remote copy is flagged
        // deleted, so a deletion always wins over the merge.
        if (generic.isDeleted()) store.delete(getItemId(generic))
    }

    /**
     * Throws NullPointerException when the item has no id.
     */
    protected open fun getItemId(item: DownSyncGenericItem): String = item.id!!

    /**
     * Returns the cloud version of the timeline with this id. It throws if the timeline is not
     * stored locally or has no cloud version yet.
     */
    protected fun findTypeId(typeId: String): Long = typeStore.get(typeId)!!.versionCloud!!

    protected fun updateTimestamp(response: UpdateTimelineItemResponse) {
        // Responses without a timelineId leave the timeline untouched. Otherwise the timeline must
        // already exist locally, and the response must carry a version.
        if (response.timelineId != null) {
            val timeline = typeStore.get(response.timelineId!!)!!
            typeStore.save(
                timeline.copy(
                    versionCloud = response.timelineVersion!!,
                    isSynced = 1L,
                ),
            )
        }
    }
}
