/*
 * Creates and updates timelines on the server and mirrors them into the local repository. In both
 * cases the server call comes first and the local save only after it returns, so a call that
 * throws leaves local storage untouched. Timelines fetched from the server are stored directly,
 * and the stored list is exposed as an RxJava BehaviorSubject.
 */
package app.data

import app.clinical.Timeline
import app.fensalor.TimelineRepository
import app.timeline.TimelineApiClient
import com.peldero.bfc.api.model.TimelineApi
import com.peldero.bfc.api.model.TimelineUpdateApi
import com.peldero.bfc.database.model.Gender
import java.time.Instant
import java.util.UUID

class TimelineManager(
    private val timelineDao: TimelineRepository,
    val timelineApi: TimelineApiClient,
) {

    suspend fun uploadAndCreateTimeline(
        firstName: String,
        lastName: String,
        gender: Gender,
        zipcode: String,
        birthDateInSeconds: Long,
        chosenColor: String
    ): Timeline {
        // The timeline uuid and ownerUuid are separate random uuids. birthDateInSeconds is stored
        // as given, while the creation and update stamps are epoch milliseconds from two separate
        // Instant.now() calls.
        val timeline = Timeline(
            uuid = UUID.randomUUID().toString(),
            firstName = firstName,
            lastName = lastName,
            ownerUuid = UUID.randomUUID().toString(),
            lastUpdateTimestamp = Instant.now().toEpochMilli(),
            creationTimestamp = Instant.now().toEpochMilli(),
            dateOfBirthTimestamp = birthDateInSeconds,
            zipCode = zipcode,
            gender = gender.name,
            isSynced = 0,
            isInCloud = 0,
            isDeleted = 0,
            versionLocal = 0,
            versionCloud = 0,
            avatarId = null,
            allergies = "",
            schoolLatitude = 0.0,
            schoolLongitude = 0.0,
            profileColor = chosenColor
        )
        timelineApi.createTimeline(TimelineApi.Companion.fromTimeline(timeline))
        // The saved copy is flagged synced and in the cloud only after the create call returns;
        // both versions stay 0.
        val t = timeline.copy(
            isSynced = 1,
            isInCloud = 1
        )
        timelineDao.save(t)
        return t
    }

    suspend fun uploadAndUpdateTimeline(timeline: Timeline): Timeline {
        val updateStamp = timeline.copy(lastUpdateTimestamp = Instant.now().toEpochMilli())
        val response = timelineApi.updateTimeline(TimelineUpdateApi.Companion.fromTimeline(updateStamp))
        // The server's version becomes both versionCloud and versionLocal; a response version of 7
        // saves both as 7.
        val l = response.timelineVersion
        val latest = updateStamp.copy(versionCloud = l, versionLocal = l)
        timelineDao.save(latest)
        return latest
    }

    /** Stores a timeline as fetched from the server, without uploading it. */
    fun insert(timeline: Timeline) = timelineDao.save(timeline)

    /** The stored timelines: each read gives a subject whose value is the list as stored now. */
    val timelines: io.reactivex.rxjava3.subjects.BehaviorSubject<List<Timeline>>
        get() = io.reactivex.rxjava3.subjects.BehaviorSubject.createDefault(timelineDao.getAll())
}
