/*
 * Copies profile, analytics-event-id, device-id and active-user data into current storage in one
 * syncData pass, only when sdkVersion is below 7.0.0. The constructor leaves currentProfile,
 * profiles, deviceId and userId unset, so callers must fill these public fields before calling
 * syncData. syncData writes the device id to both settings instances, then inserts profiles and
 * event ids into two SQLite tables, each batch in its own transaction. Finally it either resets
 * the user identity or applies the profile whose id equals userId. Database failures are logged
 * and not rethrown, so the identity step still runs after a failed insert.
 */
package storage;

import app.runtime.ResultKt;

import android.database.sqlite.SQLiteDatabase;

import app.config.ObservableRecord;
import app.core.ConversationItem;
import app.install.Core;
import app.install.UserIdentity;
import app.request.Param;
import app.support.AppUtils;
import app.validate.CollectionUtils;
import app.chart.model.Version;
import dao.Dao;
import app.environment.ChatEnvironment;
import legacy.LegacyProfile;
import app.config.RecordState;
import users.SupportUserStore;
import app.requests.SupportUserSwitcher;
import user.UserRepository;
import userdata.ChatRecord;
import app.db.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class LegacyDataSyncer {

    public Core userManager;
    public ChatEnvironment userStorage;
    public UserRepository userRepository;
    public KeyValueSettings settings;
    public Dao profileDao;
    public Dao legacyProfileDao;
    public SupportUserStore analyticsDao;
    public KeyValueSettings keyValueStore;
    public Version sdkVersion;

    public ChatRecord currentProfile;
    public List<ChatRecord> profiles;

    public String deviceId;
    public String userId;

    public LegacyDataSyncer(Core userManager, UserRepository userRepository, KeyValueSettings settings, Dao
            profileDao, KeyValueSettings keyValueStore,  Dao legacyProfileDao, SupportUserStore analyticsDao, Version sdkVersion) {
        this.userManager = userManager;
        // Read from the Core passed in, so userManager must be non-null at construction, and
        // syncData later takes the active record from this container.
        this.userStorage = userManager.container;
        this.userRepository = userRepository;
        this.settings = settings;
        this.profileDao = profileDao;
        this.keyValueStore = keyValueStore;
        this.legacyProfileDao = legacyProfileDao;
        this.analyticsDao = analyticsDao;
        this.sdkVersion = sdkVersion;
    }

    public void syncData() {
        // Work continues only when sdkVersion orders below 7.0.0 under Version.compareTo. At or
        // above that, nothing is written and the identity is left unchanged.
        if (sdkVersion.compareTo(new Version("7.0.0")) >= 0) {
            return;
        }

        if (deviceId != null) {
            settings.setValue(KeyValueSettings.K_SUPPORT_DEVICE_ID, deviceId);
            // The id is written to both KeyValueSettings instances under the shared key, and a
            // null deviceId leaves both untouched.
            keyValueStore.setValue(KeyValueSettings.K_SUPPORT_DEVICE_ID, deviceId);
        }

        List<Param> analyticsEventIds = new ArrayList<>();
        List<LegacyProfile> legacyProfiles = new ArrayList<>();
        if (currentProfile != null && !AppUtils.isBlank(currentProfile.identifier)) {
            // The current profile's id comes from the active record's title, or from the store's
            // default record when no record is active. Name, email and identifier come from
            // currentProfile itself.
            ObservableRecord observeableProfile = userStorage.userStore.activeRecord;
            if (observeableProfile == null) {
                observeableProfile = userStorage.userStore.getDefault();
            }

            legacyProfiles.add(new LegacyProfile(observeableProfile.title, currentProfile.name, currentProfile.email, currentProfile.identifier, RecordState.NOT_STARTED));
        }

        if (!CollectionUtils.isEmpty(profiles)) {
            // Every record adds an event-id pair of profileId and value, even a record whose blank
            // identifier keeps it out of legacyProfiles. For example, three records with one blank
            // identifier give two profiles and three pairs.
            for (ChatRecord record : profiles) {
                if (!AppUtils.isBlank(record.identifier)) {
                    legacyProfiles.add(new LegacyProfile(record.profileId, record.name, record.email, record.identifier, RecordState.NOT_STARTED));
                }
                analyticsEventIds.add(new Param(record.profileId, record.value));
            }
        }

        // Skipped when no profile had a non-blank identifier, so an empty list never opens the
        // database.
        if (!CollectionUtils.isEmpty(legacyProfiles)) {
            SqliteHelper userDatabase = legacyProfileDao.userDatabase;
            // Locking on the shared helper keeps other code that synchronizes on it from
            // interleaving with this batch.
            synchronized (userDatabase) {
                SQLiteDatabase db = null;
                try {
                    db = userDatabase.openHelper.getWritableDatabase();
                    db.beginTransaction();
                    for (LegacyProfile legacyProfile : legacyProfiles) {
                        db.insert("legacy_profile_table", null, userDatabase.legacyProfileToContentValues(legacyProfile));
                    }
                    // Reached only when every insert call returns without throwing. If an
                    // exception skips this line, endTransaction below rolls back the whole batch
                    // instead of keeping part of it.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    ResultKt.logException("Helpshift_UserDB", "Error in storing legacy profiles", e);
                } finally {
                    // db stays null if opening the database threw, and then there is no
                    // transaction to end.
                    if (db != null) {
                        try {
                            db.endTransaction();
                        } catch (Exception e) {
                            ResultKt.logException("Helpshift_UserDB", "Error in storing legacy profiles in finally block", e);
                        }
                    }
                }
            }
        }

        if (!CollectionUtils.isEmpty(analyticsEventIds)) {
            List<Param> validEventIds = new ArrayList<>();
            for (Param eventId : analyticsEventIds) {
                // Pairs with a blank name or blank value are dropped here. If all of them are
                // dropped, the transaction below still opens and commits with no inserts.
                if (eventId != null && !AppUtils.isBlank(eventId.name) && !AppUtils.isBlank(eventId.value)) {
                    validEventIds.add(eventId);
                }
            }
            SqliteHelper userDatabase = analyticsDao.database;
            synchronized (userDatabase) {
                SQLiteDatabase db = null;
                try {
                    db = userDatabase.openHelper.getWritableDatabase();
                    db.beginTransaction();
                    for (Param eventId : validEventIds) {
                        db.insert("legacy_analytics_event_id_table", null, userDatabase.legacyAnalyticsEventIdToContentValues(eventId));
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    ResultKt.logException("Helpshift_UserDB", "Error in storing legacy analytics events", e);
                } finally {
                    if (db != null) {
                        try {
                            db.endTransaction();
                        } catch (Exception e) {
                            ResultKt.logException("Helpshift_UserDB", "Error in storing legacy analytics events in finally block", e);
                        }
                    }
                }
            }
        }

        // A blank userId resets the identity. Otherwise the first profile whose profileId equals
        // userId is applied, and no match leaves the identity unchanged.
        if (AppUtils.isBlank(userId)) {
            Core core = userManager;
            synchronized (core) {
                new SupportUserSwitcher(core, core.container, core.config).resetIdentity();
            }
        } else if (profiles != null) {
            for (ChatRecord record : profiles) {
                if (userId.equals(record.profileId)) {
                    UserIdentity.Builder builder = new UserIdentity.Builder(record.profileId, record.name);
                    builder.title = record.name;
                    UserIdentity identity = new UserIdentity(builder);
                    Core core = userManager;
                    synchronized (core) {
                        new SupportUserSwitcher(core, core.container, core.config).applyIdentity(identity);
                    }
                    // Returning after the first match means any later record with the same
                    // profileId is ignored.
                    return;
                }
            }
        }
    }

}
