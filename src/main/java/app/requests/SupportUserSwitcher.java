package app.requests;

import app.install.ConnectionStateListener;
import app.config.ObservableRecord;
import app.config.RecordState;
import app.config.UserStore;
import app.core.AccountContext;
import app.environment.ChatEnvironment;
import app.install.Core;
import app.install.UserIdentity;

import java.util.UUID;

/**
 * Switches the helpdesk's user (Core.applySettings, LegacyDataSyncer): log a user in by identity,
 * back to the anonymous user, or clear the anonymous user's data.
 */
public class SupportUserSwitcher {
    public final ConnectionStateListener owner;
    public final ChatEnvironment environment;
    public final AccountContext accountContext;

    public SupportUserSwitcher(Core owner, ChatEnvironment environment, AccountContext accountContext) {
        this.owner = owner;
        this.environment = environment;
        this.accountContext = accountContext;
    }

    /** A user whose setup with the server is under way is not cleared. */
    public boolean isClearAllowed() {
        return ((Core) owner).userStore.current().owner != RecordState.IN_PROGRESS;
    }

    /** Drops the user; the next anonymous user is a new one. */
    public void clearUser(ObservableRecord user) {
        UserStore store = ((Core) owner).userStore;
        synchronized (store) {
            store.dao.deleteUser(user);
            if (store.activeRecord == user) {
                store.activeRecord = null;
            }
        }
    }

    /** Back to the anonymous user. */
    public void resetIdentity() {
        UserStore store = ((Core) owner).userStore;
        synchronized (store) {
            store.activeRecord = null;
        }
    }

    /** Makes the user with this identifier the active one, keeping a new record when there is none. */
    public void applyIdentity(UserIdentity identity) {
        UserStore store = ((Core) owner).userStore;
        synchronized (store) {
            ObservableRecord user = store.find(identity.identifier);
            if (user == null) {
                user = store.dao.insertUser(new ObservableRecord(null, identity.identifier, identity.title,
                        identity.email, UUID.randomUUID().toString(), false, false, false, null, false,
                        RecordState.NOT_STARTED));
            }
            store.activeRecord = user;
        }
    }
}
