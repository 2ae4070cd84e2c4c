/*
 * Runs one device pairing flow from start to end. It pauses background BLE syncing, waits for a
 * matching advertised device, connects to it, runs a pairing strategy for that model, registers
 * the device with the backend and saves a PairedDevice record. The caller learns about progress
 * and every outcome only through the status callback, because errors become states instead of
 * being rethrown; only cancellation escapes. The finally block disconnects any device that was
 * found and restarts syncing, so bleSyncService must be assigned before pair runs.
 */
package app.device2

import app.clinical.PairedDevice
import app.data.SyncNotifier
import app.data.UserService
import app.errors.ErrorCode
import app.errors.ErrorException
import app.fever2.OnboardingStep
import app.text.BleLogger
import app.timeline.DeviceApiClient
import ble.device.BleVisibleDevice
import ble.device.DeviceModel
import ble.scan.BleDeviceWaitingManager
import ble.scan.DeviceFilter
import ble.service.BleConnectionManager
import ble.service.BleSyncService
import ble.service.ClaimableConnection
import ble.service.PairingState
import ble.service.PairingStatus
import ble.service.RecoveryDigitsType
import data.pairing.PairedDeviceStore
import java.time.Clock
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import session.SecureSession
import app.time.Timestamp

/**
 * A class responsible for pairing with the device
 * and storing its information.
 */
class KeyRecoveryRegistry(
    private val pairedDevices: PairedDeviceStore,
    private val syncService: BleConnectionManager,
    private val logger: BleLogger,
    private val pairingStrategyFactory: DeviceManager,
    private val userManager: UserService,
    private val bluetoothProvider: BleDeviceWaitingManager,
    private val deviceApi: DeviceApiClient,
    private val syncWrapper: SyncNotifier
) : DeviceFilter, ClaimableConnection {
    val callbacks: MutableMap<RecoveryDigitsType, (Any) -> Unit> = mutableMapOf()

    /**
     * Must be set before pair is called, since pair uses it both at the start and in its finally
     * block.
     */
    lateinit var bleSyncService: BleSyncService

    suspend fun pair(
        model: DeviceModel,
        callback: (PairingStatus) -> Unit
    ) {
        // These are declared outside the try so the catch and finally blocks can see how far the
        // flow got. Status messages prefer the stored model and fall back to the advertised name.
        var bleDevice: BleVisibleDevice? = null
        var payload: DevicePair? = null
        var pairedDevice: PairedDevice? = null

        // Sent before any BLE work, so the caller always gets Instructions first, even when the
        // flow fails.
        callback(PairingState.Instructions.toModel())

        try {
            // Scanning is stopped and locked before the pairing scan starts, so sync scanning
            // cannot compete with it. The finally block unlocks it on every path.
            bleSyncService.stopAndLock()
            bleSyncService.waitUntilScanStopped()

            bleDevice = waitForDevice(model)
            syncService.connect(bleDevice)

            callback(PairingState.InProgress.toModel(bleDevice.name))

            val pairingStrategy = pairingStrategyFactory.createDevice(
                device = bleDevice,
                supportedBleDeviceType = model,
                listener = this
            )

            // After connecting, the MAC is checked against stored devices again, so an already
            // paired device ends with DeviceAlreadyPaired before the strategy exchanges any data
            // with it.
            if (pairedDevices.findByMac(bleDevice.mac!!) != null) {
                throw PairingError(ErrorCode.DeviceAlreadyPaired)
            }

            // Passes the caller's callback on, so the strategy can report its own intermediate
            // progress states.
            payload = pairingStrategy.pairDevice(
                visibleDevice = bleDevice,
                progressUpdater = callback
            )

            // The backend association happens before the local record is built. If it fails, it
            // arrives as an ErrorException with FailedToUpdatePairingUserData and is handled by
            // the ErrorException branch.
            val deviceToken = associate(
                payload.payload!!,
                payload.state?.deviceSku,
                payload.state?.hardwareVersion
            )

            // The three timestamps come from separate clock reads, so they can differ by a few
            // milliseconds.
            pairedDevice =
                PairedDevice(
                    UUID = UUID.randomUUID().toString(),
                    macAddress = bleDevice.mac,
                    serialNumber = payload.payload!!.deviceSerial,
                    name = bleDevice.name,
                    lastBatteryLevelPercent = payload.payload!!.batteryLevel,
                    lastBatteryLevelTimestamp = Timestamp(Clock.systemUTC().instant()).toMillis(),
                    pairedTimestamp = Timestamp(Clock.systemUTC().instant()).toMillis(),
                    lastSeenBleTimestamp = Timestamp(Clock.systemUTC().instant()).toMillis(),
                    lastSeenWifiTimestamp = null, lastSyncTimestamp = null,
                    firmwareVersion = payload.payload!!.firmwareVersion,
                    model = model.modelName,
                    isReportedToTheCloud = null,
                    challengeKey = payload.state!!.authenticationKey,
                    encryptionKey = payload.state!!.encryptionKey,
                    deviceId = deviceToken,
                    pendingUpdateVersion = null, pendingUpdateChecksum = null, pendingUpdateLocalFileName = null,
                    pendingUpdateFailureCount = null, pendingJobId = null, lastMqttActivityTimestamp = null,
                    timelineVersion = null,
                    deviceSku = payload.state?.deviceSku,
                    hardwareVersion = payload.state?.hardwareVersion,
                    isInODAMode = null
                )

            // Any failure to record the onboarding step is reported as a pairing error.
            try {
                userManager.setFinishedOnboardingStep(OnboardingStep.PairDevice)
            } catch (e: Exception) {
                throw PairingError(ErrorCode.FailedToUpdatePairingUserData)
            }
            // The record is saved only after the onboarding step succeeds. If that step throws,
            // nothing is stored locally even though the backend association has already run.
            pairedDevices.add(pairedDevice)

            callback(PairingState.Completed.toModel(pairedDevice.model, pairedDevice.firmwareVersion))

            // Runs after the record is added, so the refreshed sync state includes the new device.
            syncWrapper.refreshSyncState()
        } catch (e: PairingFailure) {
            // Recovery failures get their own TSKeyRecoveryInformationFailed state, so the UI can
            // tell them apart from the generic Error state.
            callback(
                PairingStatus(
                    state = PairingState.TSKeyRecoveryInformationFailed,
                    failure = e,
                    message = pairedDevice?.model ?: bleDevice?.name
                )
            )

            logger.logRedacted("Pairing recovery exception: ${e.error.code} - ${e.message}")
        } catch (e: PairingError) {
            callback(
                PairingStatus(
                    state = PairingState.Error,
                    failure = e,
                    message = pairedDevice?.model ?: bleDevice?.name
                )
            )

            logger.logRedacted("Pairing flow exception: ${e.error.code} - ${e.message}")
        } catch (e: ErrorException) {
            logger.logException(e)
            logger.logRedacted("Pairing general exception: ${e.error} - ${e.message}")
            callback(
                PairingStatus(
                    state = PairingState.Error,
                    failure = PairingError(e.error),
                    message = pairedDevice?.model ?: bleDevice?.name
                )
            )
        } catch (e: CancellationException) {
            // Rethrown so the coroutine's cancellation propagates. Without this, the generic
            // Exception branch below would swallow it. The finally block still runs.
            throw e
        } catch (e: Exception) {
            // Any other exception is reported as PairingGeneralError. Its original message appears
            // only in the log.
            val error = ErrorCode.PairingGeneralError

            callback(
                PairingStatus(
                    state = PairingState.Error,
                    failure = PairingError(error),
                    message = pairedDevice?.model ?: bleDevice?.name
                )
            )

            logger.logRedacted("Pairing general exception: ${error.code} - ${e.message}")
        } finally {
            // A device is disconnected only if waitForDevice returned one. If no device was found,
            // there is no connection to close.
            bleDevice?.let {
                syncService.disconnect(it.platformId!!)
            }
            bleSyncService.unlock()
            // Restarts syncing with all stored devices, which includes the one just added on
            // success.
            bleSyncService.startSyncingWithPairedVisibleDevices()
        }
    }

    /**
     * Sends the current user id, serial and firmware to the backend, using empty strings when the
     * SKU or hardware version is null. It then fetches the device profile, which is only logged,
     * and returns the backend device id. Any exception is converted into
     * ErrorException(FailedToUpdatePairingUserData), including a missing user id or device id.
     */
    private suspend fun associate(
        payload: SecureSession,
        deviceSku: String?,
        hardwareVersion: String?,
    ): String {
        try {
            val userId = userManager.currentUser()?.appUserId
            logger.logRedacted("Trying to associate... user id: $userId serial number: ${payload.deviceSerial}")
            val associateResponse = try {
                deviceApi.associate(
                    userId = userId!!,
                    serialNumber = payload.deviceSerial,
                    firmwareVersion = payload.firmwareVersion,
                    deviceSku = deviceSku ?: "",
                    hardwareVersion = hardwareVersion ?: ""
                )
            } catch (e: Exception) {
                logger.logRedacted("Associtaiton response error. Exception: $e")
                throw e
            }

            logger.logRedacted("Associtaiton response received. DeviceId: ${associateResponse.deviceId}")
            val deviceId = associateResponse.deviceId!!
            logger.logRedacted("Trying to get profile for device $deviceId")
            val protoProfile = deviceApi.getProfile(deviceId = deviceId)
            logger.logRedacted("Associtaiton profile for device $deviceId crated. Profile id: ${protoProfile.profileId}")
            return deviceId
        } catch (e: Exception) {
            logger.logRedacted("Association failed.")
            logger.logException(e)
            throw ErrorException(ErrorCode.FailedToUpdatePairingUserData)
        }
    }

    /**
     * A null result from the wait becomes NoDeviceFound. Update mode is checked before readiness,
     * so a device in update mode reports DeviceIsInUpdateMode rather than NoDeviceFound.
     */
    private suspend fun waitForDevice(model: DeviceModel): BleVisibleDevice {
        val bleDevice = bluetoothProvider.waitForDeviceOrNull(
            model,
            services = listOf(model.serviceUUID),
            filter = this
        ) ?: throw PairingError(ErrorCode.NoDeviceFound)

        if (bleDevice.odaModeEnabled) {
            throw PairingError(ErrorCode.DeviceIsInUpdateMode)
        } else if (!bleDevice.isReadyToPair) {
            throw PairingError(ErrorCode.NoDeviceFound)
        }

        // Each stored entry is cast to PairedDevice so its MAC can be compared with the advertised
        // one.
        val pairedDevices = pairedDevices.getPairedDevices().map { (it as PairedDevice).macAddress }

        if (pairedDevices.contains(bleDevice.mac)) {
            throw PairingError(ErrorCode.DeviceAlreadyPaired)
        }

        return bleDevice
    }


    /**
     * Accepts devices that are either ready to pair or in update mode. For example, a device with
     * odaModeEnabled true and isReadyToPair false passes this filter, then fails in waitForDevice
     * with DeviceIsInUpdateMode.
     */
    override fun matches(device: BleVisibleDevice): Boolean {
        return device.isReadyToPair || device.odaModeEnabled
    }
}
