/*
 * Lists the attribute keys that event maps are built with; AnalyticsService uses the device,
 * timing, error and session counter keys, and each key string becomes a map key.
 */
package analytics2

/**
 * General parameter keys for analytics events.
 */
enum class AnalyticsParam(val key: String) {
    EVENT_NAME("eventName"),
    ORIGIN("origin"),
    PERMISSION("permission"),
    // Connection params:
    DEVICE_MODEL("device_model"),
    FIRMWARE_VERSION("firmware_version"),
    TIME_TO_PAIR("time_to_pair"),
    TIME_TO_FAILURE("time_to_failure"),
    ERROR_CODE("error_code"),
    METHOD_KEY("method"),
    BLE_CHARACTERISTIC("ble_characteristic"),

    TYPE_KEY("type"),
    SCHEDULED_FOR("scheduled_for"),

    SEARCH_STRING("search_string"),
    NUM_RESULTS("num_results"),

    REPEAT_KEY("repeat"),
    END_REPEAT_KEY("end_repeat"),

    SESSION_COUNTER_KEY("sessionCounter"),
}
