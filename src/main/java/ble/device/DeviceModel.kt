/*
 * Lists device models with their advertised names for normal and OTA mode, service UUID,
 * display-name resource key and model name. Both entries share one service UUID.
 */
package ble.device

enum class DeviceModel(
    val advertisementName: String,
    val advertisementNameOTAMode: String,
    val serviceUUID: String,
    val displayNameResourceId: String,
    val modelName: String,
) {
    TS7(
        "TS7+",
        "TS7 OTA",
        "AEB23580-80B6-432D-9B5A-57FF6FEEA94E",
        "ts7_plus_display_name",
        "TS7+",
    ),
    TS4(
        "IRT3575",
        "IRT3575 OAD",
        "AEB23580-80B6-432D-9B5A-57FF6FEEA94E",
        "ts4_plus_display_name",
        "IRT3575",
    ),
}
