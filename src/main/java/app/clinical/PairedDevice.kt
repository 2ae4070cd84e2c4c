/*
 * Holds the stored state of one paired device as an immutable value: identity, battery readings,
 * last-seen and sync times, firmware and pending-update details, keys and mode flags. Every field
 * except UUID is nullable, so callers must handle absent values, and copy() is the way to change
 * one field.
 */
package app.clinical

/**
 * Flags such as isReportedToTheCloud and isInODAMode are Long? rather than Boolean, so they share
 * the Long? type with the counts and timestamps, and callers compare numbers rather than true or
 * false.
 */
data class PairedDevice (
    val UUID: String,
    val macAddress: String?,

    val serialNumber: String?,
    val name: String?,
    val lastBatteryLevelPercent: Long?,
    val lastBatteryLevelTimestamp: Long?,
    val pairedTimestamp: Long?,
    val lastSeenBleTimestamp: Long?,
    val lastSeenWifiTimestamp: Long?,
    val lastSyncTimestamp: Long?,
    val firmwareVersion: String?,
    val model: String?,
    val isReportedToTheCloud: Long?,
    val challengeKey: String?,
    val encryptionKey: String?,
    val deviceId: String?,
    val pendingUpdateVersion: String?,
    val pendingUpdateChecksum: String?,
    val pendingUpdateLocalFileName: String?,
    val pendingUpdateFailureCount: Long?,
    val pendingJobId: String?,
    val lastMqttActivityTimestamp: Long?,
    val timelineVersion: Long?,
    val deviceSku: String?,
    val hardwareVersion: String?,
    val isInODAMode: Long?,

) {
    /**
     * Prints one field per line in declaration order. trimMargin strips the blank first and last
     * lines and everything up to each bar.
     */
    override fun toString(): String = """
  |PairedDevice [
  |  UUID: $UUID
  |  macAddress: $macAddress
  |  serialNumber: $serialNumber
  |  name: $name
  |  lastBatteryLevelPercent: $lastBatteryLevelPercent
  |  lastBatteryLevelTimestamp: $lastBatteryLevelTimestamp
  |  pairedTimestamp: $pairedTimestamp
  |  lastSeenBleTimestamp: $lastSeenBleTimestamp
  |  lastSeenWifiTimestamp: $lastSeenWifiTimestamp
  |  lastSyncTimestamp: $lastSyncTimestamp
  |  firmwareVersion: $firmwareVersion
  |  model: $model
  |  isReportedToTheCloud: $isReportedToTheCloud
  |  challengeKey: $challengeKey
  |  encryptionKey: $encryptionKey
  |  deviceId: $deviceId
  |  pendingUpdateVersion: $pendingUpdateVersion
  |  pendingUpdateChecksum: $pendingUpdateChecksum
  |  pendingUpdateLocalFileName: $pendingUpdateLocalFileName
  |  pendingUpdateFailureCount: $pendingUpdateFailureCount
  |  pendingJobId: $pendingJobId
  |  lastMqttActivityTimestamp: $lastMqttActivityTimestamp
  |  timelineVersion: $timelineVersion
  |  deviceSku: $deviceSku
  |  hardwareVersion: $hardwareVersion
  |  isInODAMode: $isInODAMode
  |]
  """.trimMargin()
}
