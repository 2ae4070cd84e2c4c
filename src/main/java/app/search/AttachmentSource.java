package app.search;

/** Where an attachment of the chat comes from: a screenshot the agent asked for. */
public enum AttachmentSource {
    SCREENSHOT_ATTACHMENT
}
