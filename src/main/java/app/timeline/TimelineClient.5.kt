package app.timeline

import com.peldero.bfc.api.model.MediaFileReferenceApi
import com.peldero.bfc.api.model.MedicationApi
import com.peldero.bfc.api.model.NoteApi
import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import io.ktor.client.request.put
import io.ktor.client.request.url

// Sends a media file reference, a medication and a note to the timeline
// endpoints and reads back the update response. The HTTP client is closed
// after each call.
open class TimelineClient(
    private val client: HttpClientFactory,
) {

    /**
     * Each call gets a new client from the factory, and `use` closes it whether the PUT succeeds
     * or throws, so no client is shared between calls.
     */
    open suspend fun updateMediaFileReference(mediaFileReference: MediaFileReferenceApi): UpdateTimelineItemResponse = client.client().use { httpClient ->
        httpClient.put<UpdateTimelineItemResponse> {
            // The timeline is taken from the item's own timelineId, so the item decides which
            // timeline is updated.
            url("/therms/timelines/${mediaFileReference.timelineId}/mediaref")
            body = mediaFileReference
        }
    }

    open suspend fun updateMedication(medication: MedicationApi): UpdateTimelineItemResponse = client.client().use { httpClient ->
        httpClient.put<UpdateTimelineItemResponse> {
            url("/therms/timelines/${medication.timelineId}/medication")
            body = medication
        }
    }

    open suspend fun updateNote(note: NoteApi): UpdateTimelineItemResponse = client.client().use { httpClient ->
        httpClient.put<UpdateTimelineItemResponse> {
            url("/therms/timelines/${note.timelineId}/note")
            body = note
        }
    }
}
