/*
 * Names each kind of characteristic the code distinguishes: device info, stored records,
 * authentication challenges, temperature notifications and update steps.
 */
package ble.device

enum class CharacteristicType {
    BatteryLevel,
    SerialNumber,
    FirmwareVersion,
    Temp,
    RtcTime,
    StoredRecordCount,
    StoredRecordIndexRequest,
    StoredRecordNotification,
    StoredEventLog,
    AuthenticationChallengeRequest,
    AuthenticationChallengeResponse,
    AuthenticationChallengeRecovery,
    FinalTemperatureNotification,
    ResetForOTAMode,
    UpdateControl,
    UpdateImage,
    UpdateBlock
}
