package device

/**
 * No check here keeps the stored count within the maximum.
 */
data class StoredReadingCount(
    /***
     * Maximum number of readings that can be stored on the device.
     */
    val maxNumberOfReadings: Int,

    /***
     * Number of measurements contained in storage on the device.
     */
    val numberOfStoredReadings: Int
)
