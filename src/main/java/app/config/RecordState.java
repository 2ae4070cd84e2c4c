package app.config;

/** How far a user record's setup with the helpdesk server has got. */
public enum RecordState {
    NOT_STARTED, IN_PROGRESS, COMPLETED, FAILED
}
