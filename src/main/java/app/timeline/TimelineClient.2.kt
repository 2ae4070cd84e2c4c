package app.timeline

import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import fk.u_2
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

open class TimelineClient(@JvmField val client: HttpClientFactory) {

    /**
     * Each call takes a fresh client from the factory, and `use` closes it when the block ends,
     * even on an exception, so no client outlives one call. The argument order is not the URL
     * order: patientID comes first here but is the last path segment.
     */
    open suspend fun updateMedication(patientID: String, timelineID: String): UpdateTimelineItemResponse {
        return client.client().use { httpClient ->
            val builder = ck.c_2()
            ck.e_2.b(builder, "http", "localhost", 0, "/")
            builder.e(u_2.f)
            builder.b(ek.c_2.a)
            // For example, timelineID "t1" and patientID "p9" give
            // "/therms/timelines/t1/medication/p9".
            xe.j_2.B(builder.a_5, "/therms/timelines/$timelineID/medication/$patientID")
            val request = dk.f_2(builder, httpClient)
            // The statement or the raw response is handed back as is; any other type is read from the body.
            val responseClass: KClass<*> = UpdateTimelineItemResponse::class
            if (responseClass == dk.f_2::class) {
                request as UpdateTimelineItemResponse
            } else if (responseClass == dk.c_2::class) {
                request.b() as UpdateTimelineItemResponse
            } else {
                val response = request.d()
                try {
                    val type: KType = typeOf<UpdateTimelineItemResponse>()
                    // Both the Java type and the KType are passed so that generic type details
                    // survive erasure when the body is read.
                    response.d().j(pj.a_2.E(type.javaType, UpdateTimelineItemResponse::class, type)) as UpdateTimelineItemResponse
                } finally {
                    // This runs even if reading or casting the body throws, so the response is let
                    // go on every path.
                    qd.e_2.e(response)
                }
            }
        }
    }
    /**
     * This builds the same request as updateMedication, with "note" as the item segment. Keep the
     * three methods in step.
     */
    open suspend fun updateNote(patientID: String, timelineID: String): UpdateTimelineItemResponse {
        return client.client().use { httpClient ->
            val builder = ck.c_2()
            ck.e_2.b(builder, "http", "localhost", 0, "/")
            builder.e(u_2.f)
            builder.b(ek.c_2.a)
            xe.j_2.B(builder.a_5, "/therms/timelines/$timelineID/note/$patientID")
            val request = dk.f_2(builder, httpClient)
            // The statement or the raw response is handed back as is; any other type is read from the body.
            val responseClass: KClass<*> = UpdateTimelineItemResponse::class
            if (responseClass == dk.f_2::class) {
                request as UpdateTimelineItemResponse
            } else if (responseClass == dk.c_2::class) {
                request.b() as UpdateTimelineItemResponse
            } else {
                val response = request.d()
                try {
                    val type: KType = typeOf<UpdateTimelineItemResponse>()
                    response.d().j(pj.a_2.E(type.javaType, UpdateTimelineItemResponse::class, type)) as UpdateTimelineItemResponse
                } finally {
                    qd.e_2.e(response)
                }
            }
        }
    }

    /**
     * This builds the same request as updateMedication, with "question" as the item segment.
     */
    open suspend fun updateQuestion(
        patientID: String,
        timelineID: String,
    ): UpdateTimelineItemResponse {
        return client.client().use { httpClient ->
            val builder = ck.c_2()
            ck.e_2.b(builder, "http", "localhost", 0, "/")
            builder.e(u_2.f)
            builder.b(ek.c_2.a)
            xe.j_2.B(builder.a_5, "/therms/timelines/$timelineID/question/$patientID")

            val request = dk.f_2(builder, httpClient)

            // The statement or the raw response is handed back as is; any other type is read from the body.
            val responseClass: KClass<*> = UpdateTimelineItemResponse::class
            if (responseClass == dk.f_2::class) {
                request as UpdateTimelineItemResponse
            } else if (responseClass == dk.c_2::class) {
                request.b() as UpdateTimelineItemResponse
            } else {
                val response = request.d()
                try {
                    val type: KType = typeOf<UpdateTimelineItemResponse>()
                    response.d().j(pj.a_2.E(type.javaType, UpdateTimelineItemResponse::class, type)) as UpdateTimelineItemResponse
                } finally {
                    qd.e_2.e(response)
                }
            }
        }
    }

}
