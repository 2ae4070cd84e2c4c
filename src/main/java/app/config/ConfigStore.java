package app.config;

import issues.FeatureFlags;

import storage.KeyValueSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The helpdesk's settings: the install's flags and what the server sent, kept in one key-value store. */
public class ConfigStore {
    public final KeyValueSettings settings;
    /** The same settings, under the name the analytics sender writes through. */
    public final KeyValueSettings preferences;
    /** The install's features, as the app last set them. */
    public final FeatureFlags featureFlags;

    public ConfigStore(KeyValueSettings settings, FeatureFlags featureFlags) {
        this.settings = settings;
        this.preferences = settings;
        this.featureFlags = featureFlags;
    }

    public void putFlags(Map<String, Object> flags) {
        featureFlags.update(flags);
    }

    /** A flag never set counts as off. */
    public boolean isEnabled(String key) {
        return settings.getBoolean(key, false);
    }

    /** Whether the open conversation's inbox is polled (the install's enableInboxPolling). */
    public boolean isPollingEnabled() {
        return isEnabled("enableInboxPolling");
    }

    /**
     * Whether the user is asked if the agent's resolution helped: the server's answer
     * (showConversationResolutionQuestionAgent) when it sent one, else the install's.
     */
    public boolean isResolutionQuestionEnabled() {
        Boolean agent = settings.getBoolean("showConversationResolutionQuestionAgent", null);
        return agent != null ? agent : isEnabled("showConversationResolutionQuestion");
    }

    /**
     * Gives the user record the state (a redaction that finished sets NOT_STARTED again); the
     * record's observers hear of it.
     */
    public void setState(ObservableRecord user, RecordState state) {
        ObservableRecord updated = new ObservableRecord(user.timestamp, user.title, user.subtitle, user.url,
                user.label, user.enabled, user.selected, user.visible, user.tag, user.locked, state);
        user.onStateChanged(user, updated);
    }

    public String getString(String key) {
        return settings.getString(key);
    }

    /**
     * The url of an author's avatar: the server's avatarTemplateUrl with the author's id in place of
     * its placeholder (the first {...} part; with none, the id is appended). Null when either is
     * blank.
     */
    public String getAvatarUrl(String authorId) {
        String template = getString("avatarTemplateUrl");
        if (template == null || template.trim().isEmpty() || authorId == null || authorId.trim().isEmpty()) {
            return null;
        }
        int open = template.indexOf('{');
        int close = open < 0 ? -1 : template.indexOf('}', open);
        if (close < 0) {
            return template + authorId;
        }
        return template.substring(0, open) + authorId + template.substring(close + 1);
    }


    /**
     * The fewest characters a new conversation's description (and a first message that files a
     * pre-issue) may have: the server's "conversationMinCharacterCount", else 1.
     */
    public int getMinimumDescriptionLength() {
        Integer count = settings.getInteger("conversationMinCharacterCount", 1);
        return count != null ? count : 1;
    }

    /** Where the server's list of the MIME types the user may attach is kept. */
    public static final String KEY_SUPPORTED_MIME_TYPES = "supportedMimeTypes";

    /**
     * The MIME types (such as image/png or application/pdf, or a wildcard) the user may attach, as the server
     * sent them (a list, or a JSON array in a string); null when it sent none, which allows every
     * type.
     */
    public List<String> getSupportedMimeTypes() {
        Object value = settings.getValue(KEY_SUPPORTED_MIME_TYPES);
        if (value instanceof List) {
            List<String> types = new ArrayList<>();
            for (Object type : (List<?>) value) {
                types.add(String.valueOf(type));
            }
            return types;
        }
        if (value instanceof String) {
            try {
                org.json.JSONArray array = new org.json.JSONArray((String) value);
                List<String> types = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    types.add(array.getString(i));
                }
                return types;
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        return null;
    }

    /** The same list, never null: without one from the server the wildcard allows every type. */
    public List<String> getAllowedMimeTypes() {
        List<String> types = getSupportedMimeTypes();
        return types != null ? types : Collections.singletonList("*/*");
    }
}
