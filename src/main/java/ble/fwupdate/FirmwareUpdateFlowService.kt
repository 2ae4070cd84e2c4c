/*
 * Runs one firmware update at a time for a paired device. It reports events to an UpdateListener
 * and tells UpdateStateListeners when updating starts or stops. update() claims the updating flag
 * under a mutex, stops background syncing, looks up the connected and paired device, and hands the
 * loaded firmware to a model-specific FirmwareUpdater built by the factory. Whatever the outcome,
 * the finally block resumes syncing and clears the updater and the flag. reportFailure turns
 * connection errors into events and otherwise counts attempts against a limit before discarding
 * the pending update.
 */
package ble.fwupdate

import app.data.FirmwareUpdateManager
import app.di.AppConfig
import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import ble.service.BleConnectionManager
import ble.service.BleSyncService
import ble.service.DispatcherProvider
import data.pairing.PairedDeviceStore
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock

class FirmwareUpdateFlowService(
  private val deviceSession: BleSyncService,
  private val deviceRepository: PairedDeviceStore,
  private val updateFactory: FirmwareUpdaterFactory,
  private val firmwareStorage: DispatcherProvider,
  private val deviceStore: FirmwareUpdateManager,
  private val deviceLookup: BleConnectionManager,
  private val logger: BleLogger,
  private val connectivityChecker: AppConfig,
) {
  /**
   * Replaced on every update() call, even while an update is already running, so the latest caller
   * receives the running update's events.
   */
  lateinit var listener: UpdateListener
  /**
   * Set only while update() runs a newer version, and set back to null in the finally block.
   */
  var updater: FirmwareUpdater? = null
  @JvmField
  val listeners = mutableListOf<UpdateStateListener>()
  var updating = false
    private set
  /**
   * Read once per run, when setPaused is called just before runUpdate.
   */
  var paused = false

  private val mutex = Mutex()

  fun removeListener(listener: UpdateStateListener) {
    listeners.remove(listener)
  }

  fun notifyListeners() {
    listeners.forEach {
      it.onUpdatingChanged(updating)
    }
  }
  /**
   * Pushes the current state to every listener, including one just added to listeners.
   */
  fun onListenerAdded() = notifyListeners()

  suspend fun update(deviceId: String, listener: UpdateListener) {
    mutex.withLock {
      // Assigned before the updating check so that a second caller's listener takes over the
      // events of the run already in progress.
      this.listener = listener
      if (updating) return // only run once
      updating = true
      notifyListeners()
    }

    // When connectivityChecker.isEnabled is false, the flag is released and no UpdateEvent is
    // sent.
    if (!connectivityChecker.isEnabled) {
      mutex.withLock {
        updating = false
        notifyListeners()
      }
      return
    }

    try {
      this.listener.onEvent(UpdateEvent.Progress())

      // Syncing is stopped, locked and awaited before connecting so it cannot use the device
      // during the update; finally unlocks it.
      deviceSession.stopAndLock()
      deviceSession.waitUntilStopped()

      val device = deviceLookup.requireConnectedDevice(deviceId)
      logger.logRedacted("Starting generic firmware update flow")

      // A missing paired device throws here and is treated as a failed attempt by reportFailure.
      val pairedDevice = deviceRepository.findByUuid(deviceId)!!
      logger.logRedacted(
        "Starting generic firmware update flow pairedDevice.pendingUpdateVersion = ${pairedDevice.pendingUpdateVersion}, pairedDevice.firmwareVersion = ${pairedDevice.firmwareVersion}",
      )
      // When the pending version is not newer, no firmware is sent, but the pending update is
      // still cleared and Completed is reported.
      if (deviceStore.isNewerVersion(pairedDevice.pendingUpdateVersion, pairedDevice.firmwareVersion)) {
        val file = deviceStore.loadFirmwareFile(pairedDevice)
        logger.logRedacted("Firmware file loaded")

        updater = updateFactory.createUpdater(device, pairedDevice)
        logger.logRedacted("Calling update with dedicated protocol")

        updater?.setPaused(paused)
        updater?.runUpdate(file, object : UpdateListener {
          override fun onEvent(event: UpdateEvent) {
            // Reads the field, not the captured parameter, so a listener swapped in by a later
            // update() call gets the remaining events.
            this@FirmwareUpdateFlowService.listener.onEvent(event)
          }
        })
      }

      // Remove any existing pending update
      deviceStore.deleteCurrentUpdate(pairedDevice, clearPendingUpdate = false, usePendingVersion = true)

      val timestamp = Clock.System.now()
      this.listener.onEvent(UpdateEvent.Completed(timestamp.toEpochMilliseconds()))
      logger.logRedacted("Firmware update flow done")
    } catch (e: Exception) {
      logger.logRedacted("Firmware update flow failed:")
      logger.logException(e)
      reportFailure(this, this.listener, deviceId, e)
    } finally {
      deviceSession.unlock()
      deviceSession.startSyncingWithPairedVisibleDevices()
      mutex.withLock {
        updater = null
        updating = false
        notifyListeners()
      }
    }
  }

  companion object {
    private const val MAX_UPDATE_ATTEMPT_COINUNT = 5L

    private fun reportFailure(
      service: FirmwareUpdateFlowService,
      listener: UpdateListener,
      deviceId: String,
      exception: Exception,
    ) {
      try {
        // If the device is not connected, the other logic does not apply -> notify listener and exit
        if (exception is ErrorException) {
          if (exception.error == ErrorCode.DeviceNotConnected) {
            listener.onEvent(UpdateEvent.NotConnected)
            return
          } else if (exception.error == ErrorCode.DeviceNoLongerConnected || exception.error == ErrorCode.FirmwareUpdateDeviceDidNotBootIntoRecoveryMode || exception.error == ErrorCode.FirmwareUpdateFailedToFindInBackground) {
            listener.onEvent(UpdateEvent.ConnectionLost)
            return
          }
        }

        // Get current failure count
        val pairedDevice = service.deviceRepository.findByUuid(deviceId)!!
        // A null count is treated as 0. If incrementFailureCount then returns 1, LowBattery is
        // sent. Once it returns 5 or more, the update is discarded and Ready is sent. A stored
        // count already at 5 skips the increment.
        var failureCount = pairedDevice.pendingUpdateFailureCount
          ?: 0L

        // If we haven't maxed out the retry count
        if (failureCount < MAX_UPDATE_ATTEMPT_COINUNT) {
          // Increment the failure count
          failureCount = service.deviceStore.incrementFailureCount(pairedDevice)
        }

        // Still below the retry limit
        if (failureCount < MAX_UPDATE_ATTEMPT_COINUNT) {
          listener.onEvent(UpdateEvent.LowBattery)
        } else {
          // We couldn't update -> this update should be thrown away
          service.deviceStore.deleteCurrentUpdate(pairedDevice, clearPendingUpdate = false)

          listener.onEvent(UpdateEvent.Ready)
        }
      } catch (_: Exception) {
        // Any error while handling the failure -> reset to Ready
        listener.onEvent(UpdateEvent.Ready)
      }
    }
  }
}
