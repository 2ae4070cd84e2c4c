package app.config;

import issues.FeatureFlags;

import storage.KeyValueSettings;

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

    public String getString(String key) {
        return settings.getString(key);
    }


    /**
     * The fewest characters a new conversation's description (and a first message that files a
     * pre-issue) may have: the server's "conversationMinCharacterCount", else 1.
     */
    public int getMinimumDescriptionLength() {
        Integer count = settings.getInteger("conversationMinCharacterCount", 1);
        return count != null ? count : 1;
    }
}
