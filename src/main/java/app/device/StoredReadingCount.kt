/*
 * Stored reading capacity alongside the number of readings currently stored.
 */
package app.device

data class StoredReadingCount(val maxNumberOfReadings: Int
                              ,val numberOfStoredReadings: Int)
