/*
 * Keeps local timelines and the remote timeline service in step in both directions. sync downloads
 * every remote timeline and splits them by whether the id contains "thermometer" or "device". The
 * others get one cleanup transaction and then a merge each, while the matching ones go to the
 * pending-measurements service. uploadData sends each unsynced local timeline to delete, create or
 * update according to its isDeleted and isInCloud flags, and it returns the uuids that failed. A
 * merge writes the combined timeline and applies the downloaded entries inside one database
 * transaction, and it sets versionLocal last.
 */
package app.sync

import app.clinical.AppDatabase
import app.clinical.Timeline
import app.util.CoroutineUtils
import app.data.TimelineRepository
import app.device3.AppLogger
import app.merge.EntityMerger
import app.util.LongUtils
import app.timeline.TimelineApiClient
import com.peldero.bfc.api.model.TimelineApi
import com.peldero.bfc.api.model.TimelineUpdateApi

/**
 * There are two repositories named TimelineRepository from different packages: timelineStore is
 * used here only for deletion, and localRepository for every read and save.
 */
class TimelineSyncService(
    val db: AppDatabase,
    val remoteApi: TimelineApiClient,
    val timelineStore: app.data.TimelineRepository,
    val localRepository: app.fensalor.TimelineRepository,
    val logger: AppLogger,
    val mapper: EntityMerger,
    val handlers: List<SyncHandler>,
    val downSyncHandler: PendingMeasurementsSyncService,
    val transactionRunner: RelatedTimelineSyncService
) : SyncUploader {
        /**
         * A null id makes both null-safe checks yield null rather than true, so that timeline
         * falls in the false group; an id such as "device-12" falls in the true group.
         */
        override suspend fun sync() {
            // true: timelines bound to a thermometer or device, handled by downSyncHandler
            val groupedTimelines = remoteApi.getTimelines().groupBy { it ->
                it.id?.contains("thermometer") == true || it.id?.contains("device") == true
            }

            logger.logInfo("RASS: downloading timeline data from the cloud!")

            val names = groupedTimelines[false]
            names?.let {
                // The cleanup runs once over the whole non-device list, before any single timeline
                // is merged.
                db.transaction(body = StaleTimelineCleanup(this, it))
                for (name: TimelineApi in it) {
                    // Timelines are merged one at a time, and an exception from any of them stops
                    // the loop and leaves sync.
                    syncTimeline(name)
                }
            }

            val ids = groupedTimelines[true]
            ids?.let {
                for (id in ids) {
                    downSyncHandler.syncWithTimeline(id)
                }
            }
        }

        override suspend fun uploadData(ids: List<String>): List<String> {
            val failures = ArrayList<String>()

            val timelines: List<Timeline> = localRepository.getUnsynchedTimelines()

            for (timeline in timelines) {
                try {

                    // Deletion is checked first, so a deleted timeline never reaches create or
                    // update, whatever its isInCloud value; isInCloud 0 marks a timeline not yet
                    // created remotely.
                    if (timeline.isDeleted != 0L ) {
                        // delete case
                        deleteTimeline(timeline)
                    } else if (timeline.isInCloud == 0L) {

                        // create case
                        create(timeline)

                    } else {
                        // update case
                        update(timeline)
                    }

                } catch (e: Exception) {
                    logger.logException(e)

                    // Cancellation is rethrown so the coroutine stops, while any other exception
                    // only records the uuid and the loop moves on to the next timeline.
                    if (CoroutineUtils.isCancellation(e)) {
                        throw e
                    } else {
                        failures.add(timeline.uuid)
                    }
                }
            }

            // An empty list means every unsynced timeline was handled without an exception.
            return failures
        }

        suspend fun create(timeline: Timeline) {
            val timelineApi = TimelineApi.fromTimeline(timeline)

            // The remote create comes before the local save, so if it throws, the flags stay
            // unchanged and the timeline is picked up again on the next upload.
            remoteApi.createTimeline(timelineApi)
            localRepository.save(timeline.copy(
                isSynced = 1L,
                isInCloud = 1L
            ))
        }

        suspend fun update(timeline: Timeline) {
            val timelineUpdate = TimelineUpdateApi.fromTimeline(timeline)
            val updateResponse = remoteApi.updateTimeline(timelineUpdate)

            // The row is reloaded by the uuid from the response and takes versionCloud from that
            // response; if timelineId is null, nothing is saved and isSynced keeps its old value.
            updateResponse.timelineId?.let { uuid ->
                 val localTimeline = localRepository.get(uuid)!!
                 localRepository.save(localTimeline.copy(
                     versionCloud = updateResponse.timelineVersion!!,
                     isSynced = 1L,
                 ))
            }
        }

        suspend fun deleteTimeline(timeline: Timeline) {
            // Only timelines already created remotely need a remote delete, and because it comes
            // first, a throwing remote call leaves the local row in place.
            if (timeline.isInCloud == 1L) {
                remoteApi.deleteTimeline(timeline.uuid)
            }
            timelineStore.deleteTimeline(timeline.uuid)
        }

        suspend fun syncTimeline(timelineApi: TimelineApi) {
            logger.logInfo("RASS: Down-syncing timeline: ${timelineApi.id}")

            // An unknown remote timeline is saved locally first, so the related sync and the merge
            // below have a local row to work from.
            val localTimeline: Timeline =
                localRepository.get(timelineApi.id!!) ?: timelineApi.toTimeline().also {
                    localRepository.save(it)
                }

            // Related timelines are synced on every call, before and regardless of the version
            // check.
            transactionRunner.runSynchronised(
                SyncDownRelatedTimelines(localTimeline, timelineApi, transactionRunner))

            // When the remote version equals versionLocal, no download or merge takes place.
            if(timelineApi.timelineVersion != localTimeline.versionLocal) {
                val response =
                    remoteApi.downSync(localTimeline.uuid, localTimeline.versionLocal!!)

                db.transaction {
                    // A missing timestamp counts as 0 on either side.
                    val localTimestamp = localTimeline.lastUpdateTimestamp ?: 0L
                    val cloudTimestamp = timelineApi.modified?.let { LongUtils.parseLong(it) } ?: 0L
                    // Example: local 200 and cloud 150 give true, while equal timestamps or local
                    // 0 with any positive cloud value give false.
                    val cloudWins = localTimestamp > cloudTimestamp

                    // The uuid, owner, creation time, school location, deletion and cloud flags
                    // and profile color always come from the local row, and versionCloud comes
                    // from the remote one; the other listed fields are chosen through mapper with
                    // the flag.
                    val newTimeline = Timeline(
                        uuid = localTimeline.uuid,
                        firstName = mapper.pickValue(
                            cloudWins,
                            localTimeline.firstName,
                            timelineApi.firstName
                        ),
                        lastName = mapper.pickValue(
                            cloudWins,
                            localTimeline.lastName,
                            timelineApi.lastName
                        ),
                        ownerUuid = localTimeline.ownerUuid,
                        creationTimestamp = localTimeline.creationTimestamp,
                        lastUpdateTimestamp = mapper.pickValue(
                            cloudWins,
                            localTimeline.lastUpdateTimestamp,
                            timelineApi.modified?.let { LongUtils.parseLong(it) }
                        ),
                        dateOfBirthTimestamp = mapper.pickValue(
                            cloudWins,
                            localTimeline.dateOfBirthTimestamp,
                            timelineApi.dateOfBirthTimestamp?.let { LongUtils.parseLong(it) }
                        ),
                        avatarId = mapper.pickValue(
                            cloudWins,
                            localTimeline.avatarId,
                            timelineApi.avatarId
                        ),
                        zipCode = mapper.pickValue(
                            cloudWins,
                            localTimeline.zipCode,
                            timelineApi.zipCode
                        ),
                        gender = mapper.pickValue(
                            cloudWins,
                            localTimeline.gender,
                            timelineApi.gender
                        ),
                        versionCloud = timelineApi.timelineVersion,
                        versionLocal = localTimeline.versionLocal,
                        isSynced = mapper.toBitValue(localTimeline.isSynced, cloudWins),
                        allergies = mapper.pickValue(
                            cloudWins,
                            localTimeline.allergies,
                            timelineApi.allergies
                        ),
                        schoolLatitude = localTimeline.schoolLatitude,
                        schoolLongitude = localTimeline.schoolLongitude,
                        isDeleted = localTimeline.isDeleted,
                        isInCloud = localTimeline.isInCloud,
                        profileColor = localTimeline.profileColor
                    )

                    // This first save still carries the old versionLocal, and the version is
                    // raised only after every entry has been applied within the same transaction.
                    localRepository.save(newTimeline)

                    // Each entry goes to the first handler whose accepts returns true, so the
                    // order of handlers matters, and an entry that no handler accepts is skipped.
                    response.entries?.forEach { itemApi ->
                        handlers.firstOrNull { it.accepts(itemApi) }
                            ?.applyResponse(response, itemApi)
                    }

                    // the local version now matches the downloaded cloud version
                    localRepository.save(newTimeline.copy(
                        versionLocal = timelineApi.timelineVersion!!,
                    ))
                }
            }
        }
    }
