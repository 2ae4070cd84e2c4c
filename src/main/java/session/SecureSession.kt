package session

/**
 * What a paired thermometer reports once its keys are confirmed: serial number, battery level
 * (TS4 reports none and passes 100) and firmware version.
 */
data class SecureSession(
    val deviceSerial: String,
    val batteryLevel: Long,
    val firmwareVersion: String
)
