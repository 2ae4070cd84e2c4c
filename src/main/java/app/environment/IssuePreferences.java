package app.environment;

import app.attachment.ConversationInfo;

import storage.KeyValueStore;

/**
 * What the new-conversation form keeps between visits in the platform's key-value storage: the
 * attachment the user picked for the conversation not yet created (its path and kind).
 */
public class IssuePreferences {
    public static final String KEY_ATTACHMENT_PATH = "key_conversation_draft_attachment_path";
    public static final String KEY_ATTACHMENT_TYPE = "key_conversation_draft_attachment_type";

    public final KeyValueStore storage;

    public IssuePreferences(KeyValueStore storage) {
        this.storage = storage;
    }

    /** Keeps the picked attachment (nothing without storage). */
    public void save(ConversationInfo attachment) {
        if (storage == null || attachment == null) {
            return;
        }
        storage.put(KEY_ATTACHMENT_PATH, attachment.filePath);
        storage.put(KEY_ATTACHMENT_TYPE, attachment.attachmentType);
    }
}
