package app.analytics;

/** What happened in the helpdesk, for its analytics events. */
public enum AnalyticsEventType {
    ACTION_CARD_CLICKED,
    ADMIN_MESSAGE_DEEPLINK_CLICKED,
    APP_START,
    CANCEL_CSAT_RATING,
    CSAT_REQUESTED,
    CSAT_SUBMITTED,
    MESSAGE_ADDED,
    REVIEWED_APP,
    START_CSAT_RATING
}
