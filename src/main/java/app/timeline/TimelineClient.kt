/*
 * Wraps the timeline routes under /therms/timelines/{timelineId}/{kind} in suspend calls that each
 * return an UpdateTimelineItemResponse read from the reply body. Every method takes an HttpClient
 * from the injected factory and sends exactly one request inside use, so that client is closed
 * whether the call returns or throws. No other state is held, so the calls can run in any order.
 * PATCH calls carry only identifiers in the path, while PUT and POST calls send a model object as
 * the body and take the timeline segment from its timelineId. Three PATCH calls build an
 * HttpStatement by hand and read the body through library members that are not public, which the
 * file-level suppression and opt-in annotations permit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalStdlibApi::class)

package app.timeline

import com.peldero.bfc.api.model.DoctorVisitLogApi
import com.peldero.bfc.api.model.MediaFileReferenceApi
import com.peldero.bfc.api.model.MedicationApi
import com.peldero.bfc.api.model.NoteApi
import com.peldero.bfc.api.model.QuestionListApi
import com.peldero.bfc.api.model.SicknessEventApi
import com.peldero.bfc.api.model.SymptomApi
import com.peldero.bfc.api.model.TemperatureMeasurementApi
import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import com.peldero.bfc.api.model.VaccineApi
import com.peldero.bfc.api.model.VitalsApi
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import io.ktor.util.reflect.typeInfoImpl
import io.ktor.client.call.receive
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.url
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

open class TimelineClient(@JvmField val client: HttpClientFactory) {
    /**
     * Sends a PATCH with no body, with id as the timeline segment and eventId as the last one, so
     * deleteConsultation("e1", "t9") patches /therms/timelines/t9/consultation/e1.
     */
    suspend fun deleteConsultation( eventId : String, id : String) : UpdateTimelineItemResponse {
        // The return inside the lambda leaves the method directly, and use still closes the client
        // before control leaves.
        client.client().use { httpClient ->
            return httpClient.patch<UpdateTimelineItemResponse>("/therms/timelines/${id}/consultation/${eventId}")
        }
    }
    /**
     * Same PATCH form as deleteConsultation on the mediaref segment: fetchMediaRef("m3", "t9")
     * patches /therms/timelines/t9/mediaref/m3.
     */
    suspend fun fetchMediaRef( eventId : String, id : String) : UpdateTimelineItemResponse {
        client.client().use { httpClient ->
            return httpClient.patch<UpdateTimelineItemResponse>("/therms/timelines/${id}/mediaref/${eventId}")
        }
    }

    /**
     * Builds the PATCH step by step instead of through the patch helper. patientID fills the last
     * segment, so deleteMedication("p1", "t9") patches /therms/timelines/t9/medication/p1 with an
     * empty body.
     */
    open suspend fun deleteMedication(patientID: String, timelineID: String): UpdateTimelineItemResponse {
        return client.client().use { httpClient ->
            val builder = HttpRequestBuilder()
            builder.url("http", "localhost", 0, "/")
            builder.method = HttpMethod.Patch
            builder.body = EmptyContent
            builder.url.takeFrom("/therms/timelines/$timelineID/medication/$patientID")
            // Pairing the builder with the client in an HttpStatement sends nothing yet; the
            // request goes out only when execute or executeUnsafe is called.
            val request = HttpStatement(builder, httpClient)
            // The statement or the raw response is handed back as is; any other type is read from the body.
            val responseClass: KClass<*> = UpdateTimelineItemResponse::class
            if (responseClass == HttpStatement::class) {
                request as UpdateTimelineItemResponse
            } else if (responseClass == HttpResponse::class) {
                request.execute() as UpdateTimelineItemResponse
            } else {
                // executeUnsafe hands back the response without releasing it, so the body can
                // still be read here. The finally block below must release it even if reading
                // fails.
                val response = request.executeUnsafe()
                try {
                    // typeOf keeps the full Kotlin type, and typeInfoImpl pairs it with its Java
                    // type and class so that receive can decide how to decode the body into
                    // UpdateTimelineItemResponse.
                    val type: KType = typeOf<UpdateTimelineItemResponse>()
                    response.call.receive(typeInfoImpl(type.javaType, UpdateTimelineItemResponse::class, type)) as UpdateTimelineItemResponse
                } finally {
                    // cleanup is called with the statement as receiver, which run supplies. It
                    // releases the response whether receive returned or threw.
                    request.run { response.cleanup() }
                }
            }
        }
    }
    /**
     * This builds the same request as deleteMedication, with "note" as the item segment. Keep the
     * three methods in step.
     */
    open suspend fun deleteNote(patientID: String, timelineID: String): UpdateTimelineItemResponse {
        return client.client().use { httpClient ->
            val builder = HttpRequestBuilder()
            builder.url("http", "localhost", 0, "/")
            builder.method = HttpMethod.Patch
            builder.body = EmptyContent
            // For example, deleteNote("n2", "t9") patches /therms/timelines/t9/note/n2 with an
            // empty body.
            builder.url.takeFrom("/therms/timelines/$timelineID/note/$patientID")
            val request = HttpStatement(builder, httpClient)
            // The statement or the raw response is handed back as is; any other type is read from the body.
            val responseClass: KClass<*> = UpdateTimelineItemResponse::class
            if (responseClass == HttpStatement::class) {
                request as UpdateTimelineItemResponse
            } else if (responseClass == HttpResponse::class) {
                request.execute() as UpdateTimelineItemResponse
            } else {
                val response = request.executeUnsafe()
                try {
                    val type: KType = typeOf<UpdateTimelineItemResponse>()
                    response.call.receive(typeInfoImpl(type.javaType, UpdateTimelineItemResponse::class, type)) as UpdateTimelineItemResponse
                } finally {
                    request.run { response.cleanup() }
                }
            }
        }
    }

    /**
     * This builds the same request as deleteMedication, with "question" as the item segment.
     */
    open suspend fun updateQuestion(
        patientID: String,
        timelineID: String,
    ): UpdateTimelineItemResponse {
        return client.client().use { httpClient ->
            val builder = HttpRequestBuilder()
            builder.url("http", "localhost", 0, "/")
            builder.method = HttpMethod.Patch
            builder.body = EmptyContent
            // updateQuestion("q4", "t9") patches /therms/timelines/t9/question/q4 and, like the
            // other two hand-built calls, sends an empty body.
            builder.url.takeFrom("/therms/timelines/$timelineID/question/$patientID")

            val request = HttpStatement(builder, httpClient)

            // The statement or the raw response is handed back as is; any other type is read from the body.
            val responseClass: KClass<*> = UpdateTimelineItemResponse::class
            if (responseClass == HttpStatement::class) {
                request as UpdateTimelineItemResponse
            } else if (responseClass == HttpResponse::class) {
                request.execute() as UpdateTimelineItemResponse
            } else {
                val response = request.executeUnsafe()
                try {
                    val type: KType = typeOf<UpdateTimelineItemResponse>()
                    response.call.receive(typeInfoImpl(type.javaType, UpdateTimelineItemResponse::class, type)) as UpdateTimelineItemResponse
                } finally {
                    request.run { response.cleanup() }
                }
            }
        }
    }

    // Calls on the illness, symptom and measurement entries of a timeline.
    // Each call opens its own client and closes it once the response has been read.

    open suspend fun fetchIllness(illnessId: String, timelineId: String): UpdateTimelineItemResponse {
        // The value of use is the method's result. fetchIllness("i5", "t9") patches
        // /therms/timelines/t9/illness/i5 with no body.
        return client.client().use { httpClient ->
            httpClient.patch<UpdateTimelineItemResponse>("/therms/timelines/$timelineId/illness/$illnessId")
        }
    }

    /**
     * Same form as fetchIllness on the symptom segment. fetchMeasurement below does the same on
     * the measurement segment.
     */
    open suspend fun fetchSymptom(symptomId: String, timelineId: String): UpdateTimelineItemResponse {
        return client.client().use { httpClient ->
            httpClient.patch<UpdateTimelineItemResponse>("/therms/timelines/$timelineId/symptom/$symptomId")
        }
    }

    open suspend fun fetchMeasurement(measurementId: String, timelineId: String): UpdateTimelineItemResponse {
        return client.client().use { httpClient ->
            httpClient.patch<UpdateTimelineItemResponse>("/therms/timelines/$timelineId/measurement/$measurementId")
        }
    }

  open suspend fun fetchVaccination(itemId: String, timelineId: String): UpdateTimelineItemResponse {
    // Here the lambda parameter named client shadows the class's client field, so inside the
    // braces client is the HttpClient, not the factory.
    return client.client().use { client ->
      client.patch<UpdateTimelineItemResponse>("/therms/timelines/$timelineId/vaccination/$itemId")
    }
  }

  /**
   * fetchVitals("v7", "t9") patches /therms/timelines/t9/vitals/v7 with no body.
   */
  open suspend fun fetchVitals(itemId: String, timelineId: String): UpdateTimelineItemResponse {
    return client.client().use { client ->
      client.patch<UpdateTimelineItemResponse>("/therms/timelines/$timelineId/vitals/$itemId")
    }
  }

  /**
   * Sends a PUT whose body is the whole DoctorVisitLogApi. Unlike deleteConsultation, the route
   * ends at consultation and has no item segment.
   */
  open suspend fun fetchConsultation(item: DoctorVisitLogApi): UpdateTimelineItemResponse {
    return client.client().use { client ->
      client.put<UpdateTimelineItemResponse>("/therms/timelines/${item.timelineId}/consultation") {
        body = item
      }
    }
  }

    // Sends a media file reference, a medication and a note to the timeline
    // endpoints and reads back the update response. The HTTP client is closed
    // after each call.

    open suspend fun updateMediaFileReference(mediaFileReference: MediaFileReferenceApi): UpdateTimelineItemResponse = client.client().use { httpClient ->
        httpClient.put<UpdateTimelineItemResponse> {
            // The route is set inside the builder block rather than passed to put. For a reference
            // with timelineId t9, the request is a PUT to /therms/timelines/t9/mediaref.
            url("/therms/timelines/${mediaFileReference.timelineId}/mediaref")
            body = mediaFileReference
        }
    }

    open suspend fun updateMedication(medication: MedicationApi): UpdateTimelineItemResponse = client.client().use { httpClient ->
        httpClient.put<UpdateTimelineItemResponse> {
            // Same form as updateMediaFileReference: a medication with timelineId t9 is put to
            // /therms/timelines/t9/medication with the object as body.
            url("/therms/timelines/${medication.timelineId}/medication")
            body = medication
        }
    }

    open suspend fun updateNote(note: NoteApi): UpdateTimelineItemResponse = client.client().use { httpClient ->
        httpClient.put<UpdateTimelineItemResponse> {
            // A note with timelineId t9 is put to /therms/timelines/t9/note.
            url("/therms/timelines/${note.timelineId}/note")
            body = note
        }
    }

    /**
     * Uses POST rather than PUT, and sends the whole question list to the question segment of its
     * timeline.
     */
    suspend fun submitQuestions(body: QuestionListApi): UpdateTimelineItemResponse {
        return client.client().use { client ->
            client.post<UpdateTimelineItemResponse>("/therms/timelines/${body.timelineId}/question") {
                // this.body names the request builder's property. A plain body here would mean the
                // parameter, which shadows the property inside this block.
                this.body = body
            }
        }
    }

    suspend fun submitSicknessEvent(body: SicknessEventApi): UpdateTimelineItemResponse {
        return client.client().use { client ->
            client.post<UpdateTimelineItemResponse>("/therms/timelines/${body.timelineId}/illness") {
                // A sickness event with timelineId t9 is posted to /therms/timelines/t9/illness.
                this.body = body
            }
        }
    }

    suspend fun submitSymptom(body: SymptomApi): UpdateTimelineItemResponse {
        return client.client().use { client ->
            client.post<UpdateTimelineItemResponse>("/therms/timelines/${body.timelineId}/symptom") {
                // A symptom with timelineId t9 is posted to /therms/timelines/t9/symptom.
                this.body = body
            }
        }
    }

    // Suspend calls that post temperature, vaccination and height records to a timeline.
    public open suspend fun postTemperature(temperature: TemperatureMeasurementApi): UpdateTimelineItemResponse {
        // The path is built before a client is requested, so no client is opened while the string
        // is assembled. postTemperature with timelineId t9 posts to
        // /therms/timelines/t9/measurement.
        val path: String = "/therms/timelines/" + temperature.timelineId + "/measurement"
        return client.client().use { httpClient ->
            httpClient.post<UpdateTimelineItemResponse>(path) {
                body = temperature
            }
        }
    }

    public open suspend fun postVaccination(vaccination: VaccineApi): UpdateTimelineItemResponse {
        // A vaccine with timelineId t9 is posted to /therms/timelines/t9/vaccination.
        val path: String = "/therms/timelines/" + vaccination.timelineId + "/vaccination"
        return client.client().use { httpClient ->
            httpClient.post<UpdateTimelineItemResponse>(path) {
                body = vaccination
            }
        }
    }

    /**
     * Height, systolic and weight records all post to the same vitals route and differ only in the
     * body type they send.
     */
    public open suspend fun postHeight(height: VitalsApi.HeightApi): UpdateTimelineItemResponse {
        val path: String = "/therms/timelines/" + height.timelineId + "/vitals"
        return client.client().use { httpClient ->
            httpClient.post<UpdateTimelineItemResponse>(path) {
                body = height
            }
        }
    }
    /**
     * A SystolicApi with timelineId t9 is posted to /therms/timelines/t9/vitals, the same route
     * postHeight uses.
     */
    public open suspend fun postSystolic(vitals: VitalsApi.SystolicApi): UpdateTimelineItemResponse {
        return client.client().use { client ->
            client.post<UpdateTimelineItemResponse>("/therms/timelines/${vitals.timelineId}/vitals") {
                body = vitals
            }
        }
    }

    /**
     * postWeight with timelineId t9 posts a WeightApi body to /therms/timelines/t9/vitals, the
     * same route as the other two vitals calls.
     */
    public open suspend fun postWeight(vitals: VitalsApi.WeightApi): UpdateTimelineItemResponse {
        return client.client().use { client ->
            client.post<UpdateTimelineItemResponse>("/therms/timelines/${vitals.timelineId}/vitals") {
                body = vitals
            }
        }
    }
}
