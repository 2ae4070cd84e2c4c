/*
 * Syncs pending temperature readings between a local store and a device's cloud timeline, and each
 * sync runs while holding one shared mutex. Both public entry points first clear the local
 * measurement store. They then apply cloud changes locally, which is the down sync, and then push
 * unsynced local readings, which is the up sync. Each upload or delete returns the cloud's new
 * timeline version, and that value is written onto a copy of the paired device. The upload value
 * is also threaded into the next upload request. pendingMeasurementsLogger is lateinit, so it must
 * be assigned before either sync method is called.
 */
package app.sync

import app.chart.model.TemperatureReading
import app.clinical.PairedDevice
import app.clinical.PendingTemperatureReading
import app.data.StepNotifier
import app.device3.AppLogger
import app.errors.ErrorCode
import app.errors.ErrorException
import app.fever2.BannerBehavior
import app.text.PendingTempLogger
import app.timeline.TimelineApiClient
import app.timeline.TimelineClient
import app.util.formatTimestamp
import app.util.parseTimestamp as parseLong
import com.peldero.bfc.api.model.TemperatureMeasurementApi
import com.peldero.bfc.api.model.TimelineApi
import data.pairing.EntryRepository
import data.pairing.PairedDeviceStore
import kotlin.math.roundToLong
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock

/**
 * Open, so tests or subclasses can override syncWithReadings; the other members are final or
 * private.
 */
open class PendingMeasurementsSyncService(
  private val cloudTimelineService: TimelineApiClient,
  private val cloudMeasurementService: TimelineClient,
  private val localMeasurementStore: EntryRepository,
  private val localTimelineStore: PairedDeviceStore,
  private val temperatureMapper: TemperatureSyncService,
  private val syncLogger: AppLogger,
  private val bannerController: StepNotifier,
) {
  /**
   * Shared by syncWithReadings and syncWithTimeline so that two syncs never interleave their store
   * writes; kotlinx Mutex is not reentrant, so calling either sync from inside the other's lock
   * would suspend forever.
   */
  val mutex = Mutex()
  private val tag = "[measurements sync]"
  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException, and both sync
   * methods use it on their first line inside the lock.
   */
  lateinit var pendingMeasurementsLogger: PendingTempLogger

  open suspend fun syncWithReadings(readings: List<PendingTemperatureReading>, device: PairedDevice) {
    mutex.withLock {
      pendingMeasurementsLogger.logPendingTemps("Going to sync readings for device: ${device.macAddress} / ser: ${device.serialNumber}, count: ${readings.count()}")
      // Runs before any cloud call, so it happens even when the timeline lookup below throws;
      // exceptions leave withLock and release the mutex.
      localMeasurementStore.deleteAll()

      syncLogger.logInfo("$tag syncWithReadings: trying to sync readings with cloud when syncing device: ${device.deviceId}")

      // Throws ErrorException when the device has no id or no cloud timeline has an id equal to
      // it, which ends the sync before any down or up sync.
      val timeline = getDeviceTimeline(device.deviceId)

      this.downSyncPendingMeasurements(timeline, device)

      // Uses the caller's readings list, not a fresh read of the store, so rows written by the
      // down sync do not change which readings are uploaded here.
      upSyncPendingMeasurements(readings, device, timeline)

      pendingMeasurementsLogger.logPendingTemps("Done syncing readings device: ${device.macAddress} / ser: ${device.serialNumber}, count: ${readings.count()}")
    }
  }

  private suspend fun downSyncPendingMeasurements(
    timeline: TimelineApi, device: PairedDevice
  ) {
    // A null version counts as 0, for example local null and remote 5 proceeds (5 > 0), while
    // remote null gives 0 <= 0 and skips the down sync.
    val localTimelineVersion = device.timelineVersion?.toLong() ?: 0L
    val remoteTimelineVersion = timeline.timelineVersion?.toLong() ?: 0L

    if (remoteTimelineVersion <= localTimelineVersion) {
      syncLogger.logInfo(
        "$tag downSyncPendingMeasurements: " + "Remote timeline version must be higher than local, to proceed down sync: " + "remote: $remoteTimelineVersion " + "local: $localTimelineVersion "
      )
      return
    }

    syncLogger.logInfo("$tag downSyncPendingMeasurements: down sync request performing...")

    val response = try {
      // The cloud is asked for changes since the local version; timeline.id must be non-null or
      // the !! throws NullPointerException.
      cloudTimelineService.downSync(
        id = timeline.id!!, timestamp = localTimelineVersion
      )
    } catch (e: Exception) {
      syncLogger.logInfo("$tag downSyncPendingMeasurements error: $e")
      throw e
    }

    // Only entries whose type is exactly "temperature" go on; a null entry list leaves this null
    // and every later step on it is skipped.
    val genericEntries = response.entries?.filter { it.type == "temperature" }

    syncLogger.logInfo(
      "$tag downSyncPendingMeasurements: ${genericEntries?.count()} temperature entries received"
    )

    genericEntries?.forEach {
      pendingMeasurementsLogger.logPendingMessage(
        "[pending temp] DownSyncGenericItem: ${it.id} (v: ${it.timelineVersion} -> ${it.disposition}), " + "value: ${it.value}, " + "DEL=${it.isDeleted()}, TBDWD=${it.toBeDeletedWhenDeletedFromDevice}, DFD=${it.isDeletedFromDevice}, error=${it.parsedError}"
      )
    }

    // Device flags arrive as strings, so only the exact value "true" counts; a deleted entry is
    // hard deleted only if either flag is "true", otherwise the row is kept but marked deleted.
    genericEntries?.filter { it.isDeleted() && it.id != null }?.forEach {
      if (it.isDeletedFromDevice == "true" || it.toBeDeletedWhenDeletedFromDevice == "true") {
        syncLogger.logInfo("$tag Will delete locally: ${it.id}")
        localMeasurementStore.delete(uuid = it.id!!)
        pendingMeasurementsLogger.logPendingMessage("Received delete disposition for: ${it.id} - hard deleted locally")
      } else {
        syncLogger.logInfo("$tag Soft deleting ${it.id} because it's still not deleted from the device, must keep it locally to prevent duplicates")
        localMeasurementStore.markDeleted(id = it.id!!)
        pendingMeasurementsLogger.logPendingMessage("Received delete disposition for: ${it.id} - soft deleted locally")
      }
    }

    // Only "keep" entries become local readings, and entries mapped to a null or empty id are
    // dropped before the !! below.
    val pendingReadingsFromCloud =
      genericEntries?.filter { it.disposition == "keep" }?.map { temperatureMapper.createRemote(it) }
        ?.filter { it.id?.isNotEmpty() == true }?.map {
          // The stored row, if any, decides the deletion state: a cached isDeleted of 1 gives
          // isDeleted 1 and isSynced 0, so the deletion is still queued for up sync; no cached row
          // gives isDeleted 0 and isSynced 1. Device flags become 1 if either the cloud string is
          // "true" or the cached value is 1.
          val cached = localMeasurementStore.getByUuid(uuid = it.id!!)
          PendingTemperatureReading(
            UUID = it.id!!,
            value_ = it.temperature?.toDouble(),
            unit = it.unit,
            deviceOfOriginSerial = device.serialNumber,
            measurementDurationSeconds = it.readingDurationSeconds?.toFloatOrNull()?.roundToLong(),
            measurementTimestamp = it.smartReadingTimestampUtc?.parseLong(),
            isSynced = 1 - (cached?.isDeleted ?: 0),
            isInCloud = 1,
            isDeleted = cached?.isDeleted ?: 0,
            ageSmarRange = it.ageSmartRange,
            parsedError = it.parsedError,
            isDeletedFromDevice = if (it.isDeletedFromDevice == "true" || cached?.let { cached.isDeletedFromDevice == 1L } == true) 1 else 0,
            toBeDeletedWhenDeletedFromDevice = if (it.toBeDeletedWhenDeletedFromDevice == "true" || cached?.let { cached.toBeDeletedWhenDeletedFromDevice == 1L } == true) 1 else 0
          )
        }

    if (!pendingReadingsFromCloud.isNullOrEmpty()) {
      pendingMeasurementsLogger.logPendingMessage("Down synced following pending readings: ")
      pendingReadingsFromCloud.forEach { pendingMeasurementsLogger.logPendingReading(it) }
      syncLogger.logInfo("$tag downSyncPendingMeasurements: There is something to update locally, trying to do it.}")
      // Read before the cloud's readings are saved, so that these can be told apart below.
      val currentMeasurements =
        localMeasurementStore.database.getPendingTemperatureReadingDao().getAll().executeAsList()
      // Saved even when invalid; validity only decides the banner below.
      localMeasurementStore.saveEntries(pendingReadingsFromCloud)
      syncLogger.logInfo("$tag downSyncPendingMeasurements: ${pendingReadingsFromCloud.count()} entries updated")
      val validPendingReadingsFromCloud =
        pendingReadingsFromCloud.filter { it.let { TemperatureReading(it) }.isValid() }
      // A cloud reading counts as new when no row read before the save equals it, so any field
      // that differs from the stored row, such as isSynced, also makes it new.
      val newMeasurements = validPendingReadingsFromCloud.subtract(currentMeasurements)
      if (newMeasurements.isNotEmpty()) {
        syncLogger.logInfo("$tag shouldShowBanner: true")
        bannerController.notifyStep(BannerBehavior.ShowBanner)
      } else {
        syncLogger.logInfo("$tag shouldShowBanner: false")
      }
    } else {
      syncLogger.logInfo("$tag downSyncPendingMeasurements: no entries to update.")
    }

    // Runs whether or not entries arrived, storing the response's version on the paired device; a
    // null response version becomes null here, which the next down sync reads as 0.
    val pairedDevice = localTimelineStore.findByUuid(uuid = device.UUID)

    pairedDevice?.also { pairedDeviceNotNull ->
      localTimelineStore.removeIfPresent(
        pairedDevice = pairedDeviceNotNull.copy(timelineVersion = response.timelineVersion?.toLong())
      )
    }
    syncLogger.logInfo("$tag downSyncPendingMeasurements: local timeline version updated ${response.timelineVersion}")
  }

  private suspend fun upSyncPendingMeasurements(
    readings: List<PendingTemperatureReading>, device: PairedDevice, timeline: TimelineApi
  ) {
    // Only readings with isSynced exactly 0 are sent; 1 or any other value is skipped.
    val unsyncedMeasurements = readings.filter { it.isSynced == 0L }

    syncLogger.logInfo("$tag upSyncPendingMeasurements: not synced measurements count: ${unsyncedMeasurements.count()}")
    // Starts at the fetched timeline's version and is replaced by each upload's or delete's
    // returned version, for example 10, then 11 after the first upload, so the second request
    // carries 11.
    var newTimelineVersion = timeline.timelineVersion

    pendingMeasurementsLogger.logPendingMessage("Going to sync readings:")

    unsyncedMeasurements.forEach { unsyncedMeasurement ->
      try {
        pendingMeasurementsLogger.logPendingReading(unsyncedMeasurement)
        newTimelineVersion = upload(
          localMeasurement = unsyncedMeasurement,
          timeline = timeline,
          device = device,
          newTimelineVersion = newTimelineVersion
        )
        pendingMeasurementsLogger.logPendingMessage("${unsyncedMeasurement.UUID} uploaded, v: $newTimelineVersion")

        // A deleted reading is uploaded first and then deleted in the cloud, and the delete's
        // returned version replaces the upload's.
        if (unsyncedMeasurement.isDeleted == 1L) {
          newTimelineVersion = delete(
            localMeasurement = unsyncedMeasurement, timeline = timeline, device = device
          )
          pendingMeasurementsLogger.logPendingMessage("${unsyncedMeasurement.UUID} deleted, v: $newTimelineVersion")
        }
        // Re-read after upload and delete, which may have changed or removed the row; a missing
        // row skips the check below.
        val measurement = localMeasurementStore.getByUuid(unsyncedMeasurement.UUID!!)

        measurement?.takeIf { it ->
          !TemperatureReading(it).let { it.isValid() }
        }?.also { it ->
          if (it.isInCloud == 1L && it.isDeletedFromDevice == 1L) {
            pendingMeasurementsLogger.logPendingReading(
              it, "Marking reading as deleted because it has error and will not be shown "
            )
            localMeasurementStore.delete(it)
          }
        }
      } catch (e: Exception) {
        syncLogger.logInfo(
          "$tag upSyncPendingMeasurements: error when trying to up sync measurements:" + " ${e.message}"
        )
        syncLogger.logException(e)
      }
    }
  }


  private suspend fun upload(
    localMeasurement: PendingTemperatureReading,
    timeline: TimelineApi,
    device: PairedDevice,
    newTimelineVersion: Long?
  ): Long? {
    val nowInstant = Clock.System.now()
    // Only whole seconds are kept, so 12.7 s after the epoch is sent as 12000 ms in both creation
    // timestamps below.
    val nowEpochSecs = nowInstant.epochSeconds

    // Boolean fields are sent as the strings "true" or "false" built from comparisons with 1L.
    val request = TemperatureMeasurementApi(
      id = localMeasurement.UUID,
      timelineId = timeline.id,
      deviceSerialNumber = device.serialNumber,
      timelineVersion = timeline.timelineVersion.toString(),

      clientTimestamp = localMeasurement.measurementTimestamp?.formatTimestamp(),
      deviceModel = device.model,

      deviceId = device.UUID,
      isDeleted = "${localMeasurement.isDeleted == 1L}",
      lastModifiedTimestamp = localMeasurement.measurementTimestamp?.formatTimestamp(),
      originalReadingTimestamp = (nowEpochSecs * 1000).formatTimestamp(),
      recordCreationTimestamp = (nowEpochSecs * 1000).formatTimestamp(),
      temperature = localMeasurement.value_.toString(),
      unit = localMeasurement.unit,

      isLifelong = "false",
      measurementInterval = "",
      measurementLabel = "",
      smartReadingTimestampUtc = localMeasurement.measurementTimestamp?.formatTimestamp(),
      readingDurationSeconds = localMeasurement.measurementDurationSeconds?.toString() ?: "0",
      ageSmartRange = localMeasurement.ageSmarRange,
      parsedError = localMeasurement.parsedError ?: "",
      deviceTemperatureId = localMeasurement.UUID,
      isDeletedFromDevice = "${localMeasurement.isDeletedFromDevice == 1L}",
      toBeDeletedWhenDeletedFromDevice = "${localMeasurement.toBeDeletedWhenDeletedFromDevice == 1L}"
    )

    // Replaces the timelineVersion set above with the version threaded in by the caller; a null
    // Long becomes the string "null".
    request.apply { timelineVersion = newTimelineVersion.toString() }

    syncLogger.logInfo("$tag upload: trying to upload measurement to the cloud: ${request.temperature}${request.unit}, timeline: ${timeline.id}")

    val response = try {
      cloudMeasurementService.postTemperature(request)
    } catch (e: Exception) {
      syncLogger.logInfo("$tag upload: measurement upload error: $e")
      throw e
    }

    syncLogger.logInfo("$tag upload: measurement uploaded to the cloud: ${request.temperature}${request.unit}, timeline: ${response.timelineId}, timeline version: ${response.timelineVersion}")

    // A non-empty timelineId in the response is taken as success; the stored row is preferred over
    // the passed reading so its current fields are kept, and it is marked in the cloud and synced.
    response.takeIf { !it.timelineId.isNullOrEmpty() }?.also {
      syncLogger.logInfo("$tag upload: trying to update local measurement (isSynced): ${localMeasurement.value_}${request.unit}")

      val measurement = localMeasurementStore.getByUuid(localMeasurement.UUID!!) ?: localMeasurement

      localMeasurementStore.setAsSyncedAndDelete(
        measurement.copy(
          isInCloud = 1,
          isSynced = 1
        )
      )

      syncLogger.logInfo(
        "$tag upload: local measurement${localMeasurement.value_}${request.unit} updated (isSynced)"
      )
    }

    // Returned even when null, and the caller then sends it with the next upload.
    response.timelineVersion?.also { version ->
      localTimelineStore.removeIfPresent(device.copy(timelineVersion = version))
      syncLogger.logInfo("$tag upload: local timeline version updated: ${response.timelineVersion}")
    } ?: run { syncLogger.logInfo("$tag upload: response timeline version is null") }

    return response.timelineVersion
  }

  /**
   * Makes its cloud request through fetchMeasurement with the reading's and timeline's ids, both
   * of which must be non-null. It then handles the local row according to isDeletedFromDevice.
   */
  private suspend fun delete(
    localMeasurement: PendingTemperatureReading, timeline: TimelineApi, device: PairedDevice
  ): Long? {
    syncLogger.logInfo("$tag delete: trying to delete cloud measurement: ${localMeasurement.value_}${localMeasurement.unit}, from timeline: ${timeline.id}")

    val response = try {
      cloudMeasurementService.fetchMeasurement(
        measurementId = localMeasurement.UUID!!, timelineId = timeline.id!!
      )
    } catch (e: Exception) {
      syncLogger.logInfo("$tag delete: error: $e")
      throw e
    }

    syncLogger.logInfo("$tag delete: cloud measurement ${localMeasurement.value_}${localMeasurement.unit} deleted. Timeline: ${response.timelineId}, timeline version: ${response.timelineVersion}")

    // Local changes happen only when the response has a non-empty timelineId.
    response.timelineId?.takeIf { it.isNotEmpty() }?.also {

      // Readings already deleted from the device are removed by uuid. Others go through the
      // overload taking the whole reading, which the log calls a soft delete, so the row can still
      // match the device's copy.
      if (localMeasurement.isDeletedFromDevice == 1L) {
        syncLogger.logInfo("$tag delete: trying to delete local measurement: ${localMeasurement.value_}${localMeasurement.unit}")

        localMeasurementStore.delete(uuid = localMeasurement.UUID!!)

        syncLogger.logInfo("$tag delete: local measurement ${localMeasurement.value_}${localMeasurement.unit} deleted")
      } else {
        syncLogger.logInfo("$tag delete: soft deleting measurement ${localMeasurement.UUID} / ${localMeasurement.value_}${localMeasurement.unit}, because it's not deleted from the device")
        localMeasurementStore.delete(localMeasurement)
      }
    }

    response?.timelineVersion?.also { version ->
      localTimelineStore.removeIfPresent(device.copy(timelineVersion = version))
      syncLogger.logInfo("$tag delete: local timeline version updated: ${response.timelineVersion}")
    } ?: run { syncLogger.logInfo("$tag delete: response timeline version is null") }

    return response?.timelineVersion
  }

  /**
   * Returns the first cloud timeline whose id equals the device id, throwing ErrorException with
   * DeviceSpecificTimelineNotFound when the id is null or nothing matches; request errors are
   * rethrown.
   */
  private suspend fun getDeviceTimeline(deviceId: String?): TimelineApi {
    if (deviceId == null) {
      syncLogger.logInfo("$tag getDeviceTimeline: Timeline for device $deviceId not found.")
      throw ErrorException(ErrorCode.DeviceSpecificTimelineNotFound)
    }

    syncLogger.logInfo("$tag getDeviceTimeline: Trying to get device specific timeline")

    val timelines = try {
      cloudTimelineService.getDeviceTimelines()
    } catch (e: Exception) {
      syncLogger.logInfo("$tag getDeviceTimeline: error: $e")
      throw e
    }

    return (timelines.firstOrNull {
      it.id == deviceId
    } ?: run {
      syncLogger.logInfo("$tag getDeviceTimeline: Timeline for device $deviceId not found.")
      throw ErrorException(ErrorCode.DeviceSpecificTimelineNotFound)
    }).also { syncLogger.logInfo("$tag getDeviceTimeline: Timeline for device $deviceId found! The timeline is: ${it.id}") }
  }

  /**
   * Syncs from a given timeline rather than from a device's readings. The paired device is found
   * through the consent DAO by the timeline id, and the readings to upload are read from the store
   * after the down sync. Rows written by that down sync with isSynced 0 are therefore uploaded
   * too.
   */
  suspend fun syncWithTimeline(timeline: TimelineApi) {
    mutex.withLock {

      pendingMeasurementsLogger.logPendingTemps("Going to sync readings for timeline: ${timeline.id}")

      localMeasurementStore.deleteAll()

      // With a null timeline id, only the start and done messages are logged, after the store was
      // cleared.
      if (timeline.id != null) {
        syncLogger.logInfo("$tag syncWithTimeline: trying to sync readings for device specific timeline: ${timeline.id}")

        localTimelineStore.database.getConsentDao().findBySession(
          timeline.id!!
        ).executeAsOneOrNull()?.also { device ->
          downSyncPendingMeasurements(timeline, device)

          // The device must have a serial number, or the !! throws and the exception leaves the
          // lock.
          val measurements =
            localMeasurementStore.database.getPendingTemperatureReadingDao().findByUserUuid(
              device.serialNumber!!
            ).executeAsList()

          // With no stored readings for the serial number, only a message is logged and no upload
          // runs.
          if (measurements.isEmpty()) {
            syncLogger.logInfo("$tag syncWithTimeline: trying to sync readings for device specific timeline: ${timeline.id}")
          } else {
            upSyncPendingMeasurements(
              readings = measurements, device = device, timeline = timeline
            )
          }

        } ?: syncLogger.logInfo("$tag syncWithTimeline: cannot find paired device for timeline: ${timeline.id}")
      }

      pendingMeasurementsLogger.logPendingTemps("Done syncing readings for timeline: ${timeline.id}")
    }
  }
}
