/*
 * Holds one BLE log entry. Only UUID is non-null. The sync and error flags are kept as nullable
 * Long, beside the message, the session link and the phone's device details.
 */
package app.clinical

data class BleLog(
    val UUID: String, 
    val sessionUUID: String?, 
    val creationTimestamp: Long?, 
    val isSynced: Long?, 
    val isError: Long?, 
    val logMessage: String?, 
    val deviceModel: String?, 
    val deviceBrand: String?, 
    val deviceOsVersion: String?, 
    val deviceHardwareInfo: String?
) {
    /**
     * trimMargin drops the indentation and the pipe on each line and keeps the two spaces that
     * indent the fields under the header.
     */
    override fun toString(): String = """
  |BleLog [
  |  UUID: $UUID
  |  sessionUUID: $sessionUUID
  |  creationTimestamp: $creationTimestamp
  |  isSynced: $isSynced
  |  isError: $isError
  |  logMessage: $logMessage
  |  deviceModel: $deviceModel
  |  deviceBrand: $deviceBrand
  |  deviceOsVersion: $deviceOsVersion
  |  deviceHardwareInfo: $deviceHardwareInfo
  |]
  """.trimMargin()
}
