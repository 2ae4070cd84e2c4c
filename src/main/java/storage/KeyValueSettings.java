/*
 * Gives typed read and write access to a key-value store. Each getter casts the stored value to
 * the requested type and falls back to a default when the key is absent. The Context constructor
 * builds the backing store from a ContextStore and the key set from getSupportedKeys, while the
 * other constructor wraps another KeyValueSettings instead. The plain getters and setValue cast
 * store to KeyValueStore. The unsent-event methods reach one level deeper, into the wrapped
 * instance's own store, so they need an instance built from another KeyValueSettings. Writing null
 * through setValue removes the key rather than storing null.
 */
package storage;

import android.content.Context;

import app.envelope.Envelope;
import app.support.AppUtils;
import keyvalue.ClientConfig;
import keyvalue.ContextStore;
import storage.KeyValueStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyValueSettings {

    /**
     * Holds a map from event id to a string-to-string map for that event, and the key is deleted
     * once that map becomes empty.
     */
    private static final String K_UNSENT_ANALYTICS_EVENTS    = "unsent_analytics_events";
    private static final String K_UNSENT_APP_LAUNCH_EVENT    = "unsent_app_launch_analytics_events";
    /**
     * Public so that LegacyDataSyncer can write the device id under this same key in both of its
     * settings instances.
     */
    public static final  String K_SUPPORT_DEVICE_ID          = "key_support_device_id";

    // Holds a KeyValueStore, or another KeyValueSettings when built from one.
    public Object store;

    public KeyValueSettings(KeyValueSettings settings) {
        store = settings;
    }

    public KeyValueSettings(Context context) {
        ContextStore ctxStore = new ContextStore(context, 1);
        store = new ClientConfig(ctxStore, getSupportedKeys());
    }

    public Boolean getBoolean(String key, Boolean defaultVal) {
        // A stored value of another type fails this cast with ClassCastException, and only a
        // missing key or a stored null yields defaultVal.
        Boolean value = (Boolean) ((KeyValueStore) store).get(key);
        return (value == null) ? defaultVal : value;
    }

    public Set<String> getSupportedKeys() {
        String[] keys =
            new String[]{"sdkLanguage", "disableInAppConversation", "debugLogLimit", "enableTypingIndicatorAgent", "enableTypingIndicator", "fullPrivacy",
                "showConversationInfoScreen", "runtimeVersion", "sdkType", "disableAppLaunchEvent", "pluginVersion", "profileFormEnable", "requireNameAndEmail",
                "requireEmail", "hideNameAndEmail", "gotoConversationAfterContactUs", "showSearchOnNewConversation", "supportNotificationChannelId",
                "notificationIconId", "notificationLargeIconId", "app_reviewed", "defaultFallbackLanguageEnable", "conversationGreetingMessage",
                "conversationalIssueFiling", "showConversationResolutionQuestion", "showConversationResolutionQuestionAgent", "allowUserAttachments",
                "server_time_delta", "disableHelpshiftBrandingAgent", "disableHelpshiftBranding", "periodicReviewEnabled", "periodicReviewInterval",
                "periodicReviewType", "customerSatisfactionSurvey", "showConversationHistoryAgent", "enableDefaultConversationalFiling", "avatarTemplateUrl",
                "headerImageLocalPath","agentFallbackImageLocalPath","botFallbackImageLocalPath", "headerText"};
        // Builds a new mutable set on every call, so changing one caller's set does not affect a
        // set returned to another call.
        return new HashSet<>(Arrays.asList(keys));
    }

    public Integer getInteger(String key, Integer defaultVal) {
        Integer value = (Integer) ((KeyValueStore) store).get(key);
        return (value == null) ? defaultVal : value;
    }

    public Long getLong(String key, Long defaultVal) {
        Long value = (Long) ((KeyValueStore) store).get(key);
        return (value == null) ? defaultVal : value;
    }

    public Object getValue(String key) {
        return ((KeyValueStore) store).get(key);
    }

    public String getString(String key) {
        String value = (String) ((KeyValueStore) store).get(key);
        return (value == null) ? null : value;
    }

    public String getStringOrDefault(String key, String defaultValue) {
        String value = (String) ((KeyValueStore) store).get(key);
        return (value == null) ? defaultValue : value;
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, HashMap<String, String>> getUnsentAnalyticsEvents() {
        // Reads through the wrapped KeyValueSettings' own store, so store must hold a
        // KeyValueSettings whose store is a KeyValueStore, or one of the casts throws
        // ClassCastException.
        HashMap<String, HashMap<String, String>> eventMap =
                (HashMap<String, HashMap<String, String>>) ((KeyValueStore) ((KeyValueSettings) store).store).get(K_UNSENT_ANALYTICS_EVENTS);
        // An absent key yields an empty map, so callers never receive null here.
        if (eventMap == null) {
            eventMap = new HashMap<String, HashMap<String, String>>();
        }
        return eventMap;
    }

    @SuppressWarnings("unchecked")
    public List<Envelope> getUnsentAppLaunchEvents() {
        List<Envelope> unsentAppLaunchEvents =
                (ArrayList<Envelope>) ((KeyValueStore) ((KeyValueSettings) store).store).get(K_UNSENT_APP_LAUNCH_EVENT);
        // Same fallback as the analytics map: an absent key gives an empty list instead of null.
        if (unsentAppLaunchEvents == null) {
            unsentAppLaunchEvents = new ArrayList<Envelope>();
        }
        return unsentAppLaunchEvents;
    }

    public void removeUnsentAnalyticsEvents(String eventId) {
        // A blank id returns before any read or write happens.
        if (AppUtils.isBlank(eventId)) {
            return;
        }
        HashMap<String, HashMap<String, String>> eventsMap = getUnsentAnalyticsEvents();
        eventsMap.remove(eventId);
        // Writing null once the last event is gone makes setValue delete the key instead of
        // storing an empty map. For example, a map holding only e1 is empty after removing e1, so
        // the key is removed.
        if (eventsMap.size() == 0) {
            ((KeyValueSettings) store).setValue(K_UNSENT_ANALYTICS_EVENTS, null);
        } else {
            ((KeyValueSettings) store).setValue(K_UNSENT_ANALYTICS_EVENTS, eventsMap);
        }
    }

    public void setValue(String key, Serializable value) {
        // Null is never stored: it deletes the key, so a later get returns null and the typed
        // getters fall back to their defaults.
        if (value == null) {
            ((KeyValueStore) store).remove(key);
        } else {
            ((KeyValueStore) store).put(key, value);
        }
    }

}
