package app.config;

import java.util.List;
import java.util.UUID;

/**
 * The helpdesk's users: the kept records, the one the helpdesk runs for (activeRecord) and the
 * anonymous one it falls back to. A changed record replaces the kept one; the record in memory
 * takes the new values (ObservableRecord.onStateChanged) and tells its observers.
 */
public class UserStore {
    public final UserDao dao = new UserDao();
    /** The logged-in user; null when none is. */
    public ObservableRecord activeRecord;
    /** Whether the users have been set up with the server in this run (Core.stop resets it). */
    private final UserSyncer syncer = new UserSyncer();

    public UserSyncer getSyncer() {
        return syncer;
    }

    public List<ObservableRecord> records() {
        return dao.users();
    }

    /** The logged-in user, else the anonymous one. */
    public synchronized ObservableRecord current() {
        return activeRecord != null ? activeRecord : getDefault();
    }

    /** The anonymous user (no identifier), made on first use with a new analytics id. */
    public synchronized ObservableRecord getDefault() {
        for (ObservableRecord user : dao.users()) {
            if (user.selected) {
                return user;
            }
        }
        return dao.insertUser(new ObservableRecord(null, null, null, null, UUID.randomUUID().toString(),
                false, true, false, null, false, RecordState.NOT_STARTED));
    }

    /** The kept user with this identifier, or null. */
    public synchronized ObservableRecord find(String identifier) {
        for (ObservableRecord user : dao.users()) {
            if (!user.selected && user.title != null && user.title.equals(identifier)) {
                return user;
            }
        }
        return null;
    }

    public synchronized void updateState(ObservableRecord user, RecordState state) {
        ObservableRecord updated = new ObservableRecord(user.timestamp, user.title, user.subtitle, user.url,
                user.label, user.enabled, user.selected, user.visible, user.tag, user.locked, state);
        if (dao.updateUser(updated)) {
            replace(user, updated);
        }
    }

    /** The record in memory takes the values of its replacement. */
    public synchronized void replace(ObservableRecord old, ObservableRecord replacement) {
        old.onStateChanged(old, replacement);
        dao.updateUser(old);
    }
}
