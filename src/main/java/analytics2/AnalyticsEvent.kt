/*
 * Lists every analytics event the app can send, each with the string key that trackers receive,
 * and decides for each event which tracking service gets it. AnalyticsService reads
 * trackServiceProvider to choose Firebase, AWS or both, so the event list and its routing live in
 * one place.
 */
package analytics2

import tracking.TrackProvider

/**
 * The service logs key as the event's name, so renaming a constant does not change what is logged.
 */
enum class AnalyticsEvent(val key: String) {
    PROFILE_ADD("profile_add"),
    DEVICE_PAIRING_PERMISSION("device_pairing_permission"),
    DEVICE_PAIRING_PERMISSION_GRANTED("device_pairing_permission_granted"),
    DEVICE_PAIRING_PERMISSION_DENIED("device_pairing_permission_denied"),
    DEVICE_PAIRING_STEP_1_TURN_OFF("device_pairing_step_1_turn_off"),
    DEVICE_PAIRING_STEP_2_SCAN("device_pairing_step_2_scan"),
    DEVICE_PAIRING_STEP_3_PAIRING("device_pairing_step_3_pairing"),
    DEVICE_PAIRING_SUCCESS("device_pairing_success"),
    DEVICE_PAIRING_FAILURE("device_pairing_failure"),
    DEVICE_PAIRING_RECOVERY("device_pairing_recovery"),
    DEVICE_PAIRING_RECOVERY_SUCCESS("device_pairing_recovery_success"),
    DEVICE_PAIRING_RECOVERY_FAILURE("device_pairing_recovery_failure"),
    DEVICE_CONN_SUCCESS("device_conn_success"),
    DEVICE_CONN_FAILURE("device_conn_failure"),

    USER_ACCOUNT_CREATION_GETSTARTED("user_account_creation_getstarted"),
    USER_ACCOUNT_CREATION_PRIVACY("user_account_creation_privacy"),
    USER_ACCOUNT_CREATION_TERMS("user_account_creation_terms"),
    USER_ACCOUNT_CREATION_SIGNUP_FORM("user_account_creation_signup_form"),
    USER_ACCOUNT_CREATION_EMAIL_VERIFICATION("user_account_creation_email_verification"),
    USER_ACCOUNT_CREATION_EMAIL_VALIDATED("user_account_creation_email_validated"),
    USER_ACCOUNT_CREATION_PROFILE_FORM("user_account_creation_profile_form"),
    USER_ACCOUNT_CREATION_FINISHED("user_account_creation_finished"),

    LOGIN("login"),
    SIGN_UP("sign_up"),
    SEARCH("search"),
    NOTIFICATION_SCHEDULED("notification_scheduled"),
    NOTIFICATION_OPEN("notification_open"),
    SESSION_START("session_start"),
    SESSION_STOP("session_stop"),
    FLUMAP_OPEN("flumap_open"),
    FEVERCAREADVICE_DETAILS_OPEN("fevercareadvice_details_open"),
    DEVICE_COMMUNICATION_ERROR("device_communication_error"),

    // custom event for testing
    TEST("test_event");

    /**
     * Tells which tracker(s) receive this event.
     */
     fun trackServiceProvider(): TrackProvider = when(this) {
        // These events go to AWS only, and the service adds a session counter to them before
        // sending. Any constant not named in a branch, such as LOGIN or DEVICE_CONN_SUCCESS, falls
        // to the else branch and reaches Firebase only, so a newly added event goes there by
        // default.
        SEARCH,
        NOTIFICATION_SCHEDULED,
        NOTIFICATION_OPEN,
        SESSION_START,
        SESSION_STOP,
        FLUMAP_OPEN,
        FEVERCAREADVICE_DETAILS_OPEN -> TrackProvider.AWS

        // Both trackers receive these with the same attribute map, and no session counter is added
        // to them.
        PROFILE_ADD,
        TEST -> TrackProvider.FIREBASE_AND_AWS

        else -> TrackProvider.FIREBASE
    }
}
