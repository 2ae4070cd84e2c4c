/*
 * Picks the single default momentum card to offer when the stored list is short. An
 * orphaned-measurements card takes precedence: it is rebuilt whenever the orphan count changes,
 * and its stored copies are deleted once no orphans remain. Otherwise one of three permanent
 * prompts is chosen from the paired-device state, checked first in the paired-device store and
 * then in the BLE sync service. The returned card is not saved here; the only changes this class
 * makes to the momentum store are the deletions done by clearType.
 */
package app.momentum.data

import app.clinical.Momentum
import ble.service.BleSyncService
import com.peldero.bfc.momentum.model.MomentumMessage
import com.peldero.bfc.momentum.model.XMeasurementsToAssignData
import data.pairing.EntryRepository
import data.pairing.PairedDeviceStore
import app.time.Timestamp
import java.util.UUID
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import fever.timeline.TimelineProvider as MomentumTypeCatalog

class DefaultMomentumFactory(
    val measurements: EntryRepository,
    val momentumTypes: MomentumTypeCatalog,
    val momentumRepository: MomentumStore,
) : MomentumFactory {
    /**
     * Both lateinit fields must be assigned before create falls through past the orphan card, or
     * reading them throws UninitializedPropertyAccessException; they are not read when an orphan
     * card is returned.
     */
    lateinit var bleSyncService: BleSyncService
    lateinit var pairedDevicesRepository: PairedDeviceStore

    override fun create(): Momentum {
        // First, check for orphaned measurements
        val orphanedCount = measurements.findOrphanedEntries().size

        // If we have measurements to manage, add that CTA first
        val measurementsToManage = momentumTypes.findCard(MomentumMessage.X_measurements_to_manage)?.let { type ->
            if (orphanedCount > 0) {
                // Check if we already have an X measurements to manage momentum
                val existingXMeasurements = momentumRepository.getByType(MomentumMessage.X_measurements_to_manage.name).firstOrNull()
                // currentCount is null when no card of this type is stored or its data yields no
                // count, which forces a rebuild. Example: a stored count of 3 with 5 orphans gives
                // a new card with count 5; a stored 5 with 5 orphans yields null, so create falls
                // through to the pairing prompts while the stored card stays.
                val currentCount = XMeasurementsToAssignData.fromJson(existingXMeasurements?.dataJson)?.count

                // Recreate the momentum only when the stored count differs from the current one
                if (currentCount == null || currentCount != orphanedCount) {
                    // Old cards of this type are deleted first so no stored card keeps the
                    // outdated count.
                    clearType(MomentumMessage.X_measurements_to_manage)

                    Momentum(
                        uuid = UUID.randomUUID().toString(),
                        type = MomentumMessage.X_measurements_to_manage.name,
                        priorityScore = type.priorityScore.toLong(),
                        creationTimestamp = Timestamp.now().toEpochMillis(),
                        isActive = 1L,
                        dismissTimestamp = null,
                        timelineUuid = null,
                        dataJson = Json.encodeToString(XMeasurementsToAssignData(orphanedCount)),
                    )
                } else {
                    null
                }
            } else {
                // Clear X measurements to manage card if no orphaned measurements
                clearType(MomentumMessage.X_measurements_to_manage)
                null
            }
        }

        // A null here also covers a catalog with no entry for the orphan card type, in which case
        // no orphan check or clearing runs at all.
        if (measurementsToManage != null) {
            return measurementsToManage
        } else if (pairedDevicesRepository.getPairedDevices().isEmpty()) {
            // Permanent prompts carry no priority score or data; the first empty device list
            // decides which one is returned.
            return Momentum(
                uuid = UUID.randomUUID().toString(),
                type = MomentumMessage.Pair_your_thermo_no_device_paired_permanent.name,
                priorityScore = null,
                creationTimestamp = Timestamp.now().toEpochMillis(),
                isActive = 1L,
                dismissTimestamp = null,
                timelineUuid = null,
                dataJson = null,
            )
        } else if (bleSyncService.getPairedDevices().isEmpty()) {
            return Momentum(
                uuid = UUID.randomUUID().toString(),
                type = MomentumMessage.Turn_your_thermo_on_to_download_or_take_new_readings_permanent.name,
                priorityScore = null,
                creationTimestamp = Timestamp.now().toEpochMillis(),
                isActive = 1L,
                dismissTimestamp = null,
                timelineUuid = null,
                dataJson = null,
            )
        } else {
            return Momentum(
                uuid = UUID.randomUUID().toString(),
                type = MomentumMessage.Press_measurement_button_to_take_readings_permanent.name,
                priorityScore = null,
                creationTimestamp = Timestamp.now().toEpochMillis(),
                isActive = 1L,
                dismissTimestamp = null,
                timelineUuid = null,
                dataJson = null,
            )
        }
    }

    /**
     * Deletes every stored card whose type field equals the message's name; with none stored,
     * nothing happens.
     */
    fun clearType(type: MomentumMessage) {
        momentumRepository
            .getByType(type.name)
            .forEach { momentum ->
                momentumRepository.delete(momentum.uuid)
            }
    }
}
