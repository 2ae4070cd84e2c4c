/*
 * Collects analytics events in memory and, on an app-launch call, sends them to the "/events/"
 * endpoint in one request with device, locale, SDK and app details. Each queued event gets a
 * random UUID and a seconds-based timestamp. sendAppLaunchEvent copies the queue and clears it
 * under the instance lock, so events added meanwhile go into the next batch. A request that fails
 * with a retriable AppException is stored under "unsent_analytics_events". enqueue, registered in
 * the constructor as the event bus listener for ANALYTICS, later resends each stored request.
 */
package analytics;

import app.runtime.ResultKt;

import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;

import app.config.ObservableRecord;
import app.core.AccountContext;
import app.core.AccountSettings;
import app.core.PayloadSerializer;
import app.core.StoragePermissions;
import app.core.StorageProvider;
import app.core.SupportComponents;
import app.db.SqliteHelper;
import app.environment.ChatEnvironment;
import app.envelope.Envelope;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.fetch.ItemListener;
import app.fetch.SdkEventBus;
import network.ApiClientWrapper;
import network.EventApi;
import network.EventSender;
import network.FragmentTransactions;
import network.HttpRequest;
import requests.AnalyticsRequest;
import app.config.ConfigStore;
import storage.KeyValueSettings;
import app.support.AppUtils;
import app.analytics.AnalyticsEventType;
import users.SupportUserStore;
import app.validate.CollectionUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class AnalyticsEventManager implements ItemListener {
    public List<Envelope> events;
    public final ChatEnvironment platform;
    public final AccountContext sdkContext;
    public final StorageProvider serializer;
    public final KeyValueSettings keyValueStore;
    public ConfigStore config;
    /**
     * Formats epoch seconds with exactly three decimals. Locale.US forces a '.' separator whatever
     * the device locale, so 1700000000123 ms becomes "1700000000.123".
     */
    public static final DecimalFormat timestampFormat;

    static {
        timestampFormat = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
    }

    public AnalyticsEventManager(ChatEnvironment chatEnvironment, AccountContext sdkContext) {
        this.platform = chatEnvironment;
        this.sdkContext = sdkContext;
        SupportComponents supportComponents = (SupportComponents) sdkContext;
        this.serializer = supportComponents.storageProvider;
        this.keyValueStore = new KeyValueSettings(supportComponents.keyValueSettings);
        this.config = chatEnvironment.configStore;
        chatEnvironment.eventBus.listeners.put(SdkEventBus.EventType.ANALYTICS, this);
        this.events = new ArrayList<>();
    }

    /**
     * Builds a new sender aimed at the "/events/" path on every call, so no sender is kept between
     * sends.
     */
    public final EventSender createEventSender() {
        return new EventApi(new ApiClientWrapper(new HttpRequest("/events/", platform, sdkContext), 0), 1);
    }

    /**
     * Returns a copy, so callers can use it without holding the lock; a null queue yields an empty
     * list.
     */
    public synchronized List<Envelope> getEvents() {
        ArrayList<Envelope> arrayList;
        arrayList = new ArrayList<>();
        List<Envelope> list = this.events;
        if (list != null) {
            arrayList.addAll(list);
        }
        return arrayList;
    }

    public synchronized void addEvent(AnalyticsEventType analyticsEventType) {
        addEventInternal(analyticsEventType, null);
    }

    /**
     * Handles only the ANALYTICS type. A stored request is removed after a successful send, or
     * after a NON_RETRIABLE failure since retrying cannot help. Any other AppException is rethrown
     * and ends the loop, leaving that entry and all entries not yet visited stored for a later
     * call.
     */
    @Override
    public void enqueue(SdkEventBus.EventType type) {
        if (type == SdkEventBus.EventType.ANALYTICS) {
            Map<String, HashMap<String, String>> unsentEvents = keyValueStore.getUnsentAnalyticsEvents();
            if (unsentEvents.size() > 0) {
                EventSender eventSender = createEventSender();
                Iterator<String> it = unsentEvents.keySet().iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    try {
                        ((EventApi) eventSender).send(new AnalyticsRequest(unsentEvents.get(next)));
                        keyValueStore.removeUnsentAnalyticsEvents(next);
                    } catch (AppException e) {
                        if (e.errorType == ConversationErrorType.NON_RETRIABLE) {
                            keyValueStore.removeUnsentAnalyticsEvents(next);
                        } else {
                            throw e;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the string as the event's "id" attribute, whereas addEvent passes a null attribute map.
     */
    public synchronized void addEventWithId(AnalyticsEventType analyticsEventType, String str) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", str);
        addEventInternal(analyticsEventType, hashMap);
    }

    public synchronized void addEventInternal(AnalyticsEventType analyticsEventType, Map<String, Object> map) {
        // Milliseconds are divided by 1000 before formatting, so 1500 ms gives "1.500".
        String format = timestampFormat.format(((double) System.currentTimeMillis()) / 1000.0d);
        String uuid = UUID.randomUUID().toString();
        events.add(new Envelope(uuid, analyticsEventType, map, format));
    }

    /**
     * Sends nothing if the queue is empty. Returns normally on success or on a NON_RETRIABLE
     * failure; any other AppException stores the request and is rethrown.
     */
    public void sendAppLaunchEvent(ObservableRecord observableRecord) {
        HashMap map;
        String appVersion;
        String countryCode;
        SupportUserStore userStore;
        List<Envelope> events2;
        // Copying and clearing under one lock ensures that an event added by addEventInternal is
        // never dropped between the two steps.
        synchronized (this) {
            events2 = getEvents();
            if (this.events != null) {
                this.events.clear();
            }
        }
        ((KeyValueSettings) this.keyValueStore.store).setValue("unsent_app_launch_analytics_events", null);
        if (!CollectionUtils.isEmpty(events2)) {
            String serialize = ((PayloadSerializer) this.serializer).serialize(events2);
            map = FragmentTransactions.buildParams(observableRecord);
            String str = null;
            // The legacy id is looked up only for a record that is not selected and has a
            // non-blank title, and the title is the lookup key.
            if (!observableRecord.selected && !AppUtils.isBlank(observableRecord.title)) {
                userStore = ((SupportComponents) this.sdkContext).getUserStore();
                String str2 = observableRecord.title;
                if (!AppUtils.isBlank(str2)) {
                    // Look up the event id stored for this identifier by older SDK versions
                    SqliteHelper userDatabase = userStore.database;
                    synchronized (userDatabase) {
                        Cursor cursor = null;
                        try {
                            cursor = userDatabase.openHelper.getReadableDatabase()
                                    .query("legacy_analytics_event_id_table", null,
                                            "identifier = ?", new String[]{str2}, null, null, null);
                            if (cursor.moveToFirst()) {
                                str = cursor.getString(cursor.getColumnIndex("analytics_event_id"));
                            }
                        } catch (Exception e) {
                            ResultKt.logException("Helpshift_UserDB",
                                    "Error in reading legacy analytics eventID with identifier", e);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
            }
            String str3;
            if (AppUtils.isBlank(str)) {
                str3 = observableRecord.label;
            } else {
                str3 = str;
            }
            map.put("id", str3);
            // "e" carries the whole serialized list, so one request holds every queued event.
            map.put("e", serialize);
            StoragePermissions storagePermissions = ((SupportComponents) this.sdkContext).storagePermissions;
            // Throws NullPointerException before anything is sent if the storage permissions
            // object is missing; it is then used as AccountSettings.
            Objects.requireNonNull(storagePermissions);
            map.put("v", "7.11.1");
            map.put("os", Build.VERSION.RELEASE);
            AccountSettings accountSettings = (AccountSettings) storagePermissions;
            map.put("av", accountSettings.getAppVersion());
            map.put("dm", Build.MODEL);
            map.put("s", this.config.getString("sdkType"));
            String string = this.config.getString("pluginVersion");
            String string2 = this.config.getString("runtimeVersion");
            // "pv" and "rv" are added only when non-blank, while "s" is always put.
            if (!AppUtils.isBlank(string)) {
                map.put("pv", string);
            }
            if (!AppUtils.isBlank(string2)) {
                map.put("rv", string2);
            }
            map.put("rs", System.getProperty("os.version") + ":" + Build.FINGERPRINT);
            countryCode = accountSettings.getCountryCode();
            if (!AppUtils.isBlank(countryCode)) {
                map.put("cc", countryCode);
            }
            map.put("ln", Locale.getDefault().toString());
            ChatEnvironment chatEnvironment = this.platform;
            appVersion = chatEnvironment.deviceInfo.getLanguage();
            if (!AppUtils.isBlank(appVersion)) {
                map.put("dln", appVersion);
            }
            // If reading android_id throws, the error is logged and "and_id" is still put with a
            // null value.
            try {
                appVersion = Settings.Secure.getString(accountSettings.context.getContentResolver(), "android_id");
            } catch (Exception e) {
                ResultKt.logException("AndroidDevice", "Exception while getting android_id", e);
                appVersion = null;
            }
            map.put("and_id", appVersion);
            try {
                ConfigStore configure = this.config;
                ((EventApi) createEventSender()).send(new AnalyticsRequest(map));
                // The launch time is saved only after send returns without an exception.
                configure.preferences.setValue("lastSuccessfulAppLaunchEventTime", System.currentTimeMillis());

            } catch (AppException e2) {
                // A NON_RETRIABLE failure is swallowed. Nothing is stored, and because the queue
                // was already cleared, those events are dropped.
                if (e2.errorType != ConversationErrorType.NON_RETRIABLE) {
                    // Keep the event for a later retry
                    String uuid = UUID.randomUUID().toString();
                    KeyValueSettings unsentStore = this.keyValueStore;
                    HashMap<String, HashMap<String, String>> unsentEvents = unsentStore.getUnsentAnalyticsEvents();
                    unsentEvents.put(uuid, map);
                    ((KeyValueSettings) unsentStore.store).setValue("unsent_analytics_events", unsentEvents);
                    // Publishes an ANALYTICS event carrying the failure's status code, the same
                    // type this object listens for, then rethrows.
                    this.platform.eventBus.publish(SdkEventBus.EventType.ANALYTICS, e2.getStatusCode());
                    throw e2;
                }
            }
        }
    }
}
