/*
 * Holds one pending temperature reading row; only UUID is non-null, and flags such as isDeleted,
 * isInCloud and isSynced are Long? columns rather than Boolean.
 */
package app.clinical

/**
 * The uuid getter at the end is declared in the class body, so it takes no part in equals,
 * hashCode, copy or the componentN functions.
 */
data class PendingTemperatureReading(
    val UUID: String,
    val value_: Double?,
    val unit: String?,
    val deviceOfOriginSerial: String?,
    val measurementTimestamp: Long?,
    val measurementDurationSeconds: Long?,
    val isDeleted: Long?,
    val isInCloud: Long?,
    val isSynced: Long?,
    val ageSmarRange: String?,
    val parsedError: String?,
    val isDeletedFromDevice: Long?,
    val toBeDeletedWhenDeletedFromDevice: Long?
) {
    /**
     * Prints all thirteen columns one per line; trimMargin strips through each bar and drops the
     * blank first and last lines.
     */
    override fun toString(): String {
        return """
      |PendingTemperatureReading [
      |  UUID: $UUID
      |  value_: $value_
      |  unit: $unit
      |  deviceOfOriginSerial: $deviceOfOriginSerial
      |  measurementTimestamp: $measurementTimestamp
      |  measurementDurationSeconds: $measurementDurationSeconds
      |  isDeleted: $isDeleted
      |  isInCloud: $isInCloud
      |  isSynced: $isSynced
      |  ageSmarRange: $ageSmarRange
      |  parsedError: $parsedError
      |  isDeletedFromDevice: $isDeletedFromDevice
      |  toBeDeletedWhenDeletedFromDevice: $toBeDeletedWhenDeletedFromDevice
      |]
      """.trimMargin()
    }

    /** The UUID column under its lower-case name, as the manage-measurements list matches by it. */
    val uuid: String get() = UUID
}
