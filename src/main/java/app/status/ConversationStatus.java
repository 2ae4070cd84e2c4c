package app.status;

/** Where a helpdesk conversation stands, from new through resolution to closed. */
public enum ConversationStatus {
    NEW,
    NEW_FOR_AGENT,
    AGENT_REPLIED,
    WAITING_FOR_AGENT,
    PENDING_REASSIGNMENT,
    RESOLUTION_REQUESTED,
    RESOLUTION_ACCEPTED,
    RESOLUTION_REJECTED,
    RESOLUTION_EXPIRED,
    REJECTED,
    ARCHIVED,
    CLOSED,
    AUTHOR_MISMATCH,
    COMPLETED_ISSUE_CREATED,
    UNKNOWN
}
