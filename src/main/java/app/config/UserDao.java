package app.config;

import java.util.ArrayList;
import java.util.List;

/** Where the helpdesk's user records are kept; a record's timestamp is its local id. */
public class UserDao {
    private final List<ObservableRecord> users = new ArrayList<>();
    private long lastId = 0L;

    public synchronized List<ObservableRecord> users() {
        return new ArrayList<>(users);
    }

    /** Gives the record the next local id and keeps it. */
    public synchronized ObservableRecord insertUser(ObservableRecord user) {
        user.timestamp = ++lastId;
        users.add(user);
        return user;
    }

    /** Puts the record in place of the kept one with the same local id; false when there is none. */
    public synchronized boolean updateUser(ObservableRecord user) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).timestamp.equals(user.timestamp)) {
                users.set(i, user);
                return true;
            }
        }
        return false;
    }

    public synchronized boolean deleteUser(ObservableRecord user) {
        return users.removeIf(u -> u.timestamp.equals(user.timestamp));
    }
}
