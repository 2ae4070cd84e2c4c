/*
 * Lists the app's error codes, each pairing a number, a key used to look up translated text, and a
 * flag saying whether the error is trackable. ErrorException carries one of these values, and its
 * describe() prints the number, the key and the flag together. The numbers fall into bands: 1 to
 * 14 for general and connection errors, 1001 to 1006 for data that could not be found, 10001 to
 * 10007 for account errors, 11001 for the MQTT channel, 20001 to 20020 for device pairing and
 * connection, 20101 to 20111 for firmware updates, and one code at 100001.
 */
package app.errors

/**
 * Every code here is different, but nothing in the enum enforces that, so a new value needs a
 * number that no entry uses yet, placed inside its band.
 */
enum class ErrorCode(val code: Int, val translationKey: String, val isTrackable: Boolean) {
    GeneralError(1, "general_error", false),
    SyncError(2, "sync_error", false),
    GeneralApiError(3, "general_api_error", false),
    GenericLoginError(4, "generic_login_error", false),
    HelpNoInternet(5, "help_no_internet_error", false),
    AccountActivationNeeded(6, "account_activation_needed", false),
    NetworkConnectionError(7, "network_not_detected", false),
    ConnectionTimeoutError(8, "connection_timeout_error", false),
    ConflictResolutionError(9, "conflict_resolution_error", false),
    CachedCredentialsError(10, "cached_credentials_error", false),
    TlsError(11, "tls_security_error", false),
    AddProfileNoInternet(12, "add_profile_no_internet_error", false),
    AccountAlreadyActivated(13, "account_already_activated", false),
    ProfileAlreadyExist(14, "account_already_exist", false),

    /**
     * Codes from 1001 report data that was looked up by key or by name and was not found.
     */
    SymptomKeyDoesNotExist(1001, "symptom_key_not_exists", false),
    MedicationNameDoesNotExist(1002, "medication_name_not_exists", false),
    MedicationUnitDoesNotExist(1003, "medication_unit_not_exists", false),
    VaccinationDoesNotExist(1004, "vaccination_not_exists", false),
    FailedToEstablishCallDoctorAction(1005, "failed_to_establish_how_to_call_doctor", false),
    DeviceSpecificTimelineNotFound(1006, "device_specific_timeline_not_found", false),

    /**
     * Account and sign-in failures; none of these is trackable.
     */
    AwsUserDoesNotExist(10001, "user_does_not_exist_error", false),
    AwsUserAlreadyExists(10002, "user_already_exists", false),
    AwsInvalidCredentials(10003, "invalid_credentials_error", false),
    AwsInvalidPassword(10004, "invalid_password_error", false),
    AwsCodeMismatch(10005, "code_mismatch_error", false),
    AwsAttemptLimitExceeded(10006, "attempt_limit_exceeded_error", false),
    AwsLoadingError(10007, "aws_loading_failed", false),

    /**
     * From here through the end of the firmware band, every entry has isTrackable set to true; all
     * entries outside that range have it false.
     */
    AwsMqttGeneralError(11001, "aws_mqtt_general_error", true),

    /**
     * Device pairing, connection and transport errors, numbered 20001 to 20020.
     */
    ChallengeResolutionFail(20001, "challange_resolution_fail_error", true),
    DeviceOperationTimeout(20002, "device_operation_timeout_error", true),
    DeviceIncompatible(20003, "device_incompatible_error", true),
    CharacteristicsWriteFail(20004, "ble_characteristic_write_fail_error", true),
    NoDeviceFound(20005, "pairing_error_no_device_found", true),
    DeviceAlreadyPaired(20006, "pairing_error_device_already_paired", true),
    FailedToUpdatePairingUserData(20007, "failed_to_update_pairing_user_data", true),
    DeviceNoLongerPaired(20008, "device_no_longer_paired", true),
    PairingFlowAlreadySterted(20009, "pairing_error_flow_already_started", true),
    DeviceAlreadyConnected(20010, "device_already_connected", true),
    DeviceNoLongerConnected(20011, "device_no_longer_connected", true),
    ServicesDiscoveryFail(20012, "services_discovery_fail", true),
    CharacteristicsDiscoveryFail(20013, "characteristics_discovery_fail", true),
    /**
     * Uses the same translation key as DeviceOperationTimeout, so users see the same text for
     * both, while the codes differ (20014 against 20002).
     */
    RecoveryInfoNotProvided(20014, "device_operation_timeout_error", true),
    GenericBleSyncError(20015, "generic_ble_sync_error", true),
    RecoveryCodeNotVisible(20017, "pairing_recovery_code_not_visible", true),
    PairingGeneralError(20018, "pairing_flow_general_error", true),
    InvalidMessageFromBLEDevice(20019, "ble_invalid_message_received_from_device", true),
    DeviceIsInUpdateMode(20020, "pairing_error_device_is_in_update_mode", true),

    // Firmware update
    FirmwareUpdateFailedForUnknownReason(20101, "fw_update_error_general", true),
    FirmwareUpdateFailedToDownloadFirmwareUpdateFile(20102, "fw_update_error_failed_to_download_fw_file", true),
    FirmwareUpdateBinaryFileVerificationFailed(20103, "fw_update_error_checksum_verification_failed", true),
    FirmwareUpdateFailedToLoadFirmwareUpdateFile(20104, "fw_update_error_failed_to_load_local_fw_file", true),
    FirmwareUpdateDeviceDidNotBootIntoRecoveryMode(20105, "fw_update_error_device_did_not_boot_into_recovery_mode", true),
    FirmwareUpdateErrorWritingImageToDevice(20106, "fw_update_error_failed_writing_image_to_device", true),
    FirmwareUpdateUnknownImageBlockRequestFromDevice(20107, "fw_update_error_unknown_image_block_request_from_device", true),
    /**
     * This entry and DeviceNotConnected have no FirmwareUpdate prefix, but both are numbered in
     * the 201xx firmware band.
     */
    BleDeviceIllegalConnectionState(20108, "fw_update_error_ble_device_illegal_connection_state", true),
    FirmwareUpdateDeviceDidNotBootIntoNormalModeAfterUpdate(20109, "fw_update_error_device_did_not_boot_to_normal_mode_after_update", true),
    DeviceNotConnected(20110, "device_not_connected", true),
    FirmwareUpdateFailedToFindInBackground(20111, "fw_update_error_failed_in_background", true),

    /**
     * Stands outside every other band and is not trackable.
     */
    MapboxError(100001, "mapbox_general_error", false)
}
