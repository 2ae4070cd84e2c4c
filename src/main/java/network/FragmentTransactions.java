package network;

import app.config.ObservableRecord;

import java.util.HashMap;

/**
 * The form fields that name the helpdesk user a request is made for. A blank identity field is
 * left out; callers put their own fields over these.
 */
public final class FragmentTransactions {
    private FragmentTransactions() {
    }

    /** No fields: a request that names no user. */
    public static HashMap<String, String> emptyParams() {
        return new HashMap<>();
    }

    /** The user's identifier, name and email (the record's title, subtitle and url). */
    public static HashMap<String, String> getUserRequestData(ObservableRecord user) {
        HashMap<String, String> params = emptyParams();
        if (user == null) {
            return params;
        }
        putIfSet(params, "user_id", user.title);
        putIfSet(params, "name", user.subtitle);
        putIfSet(params, "email", user.url);
        return params;
    }

    /** The same fields as getUserRequestData, in a map the caller goes on filling. */
    public static HashMap<String, String> buildParams(ObservableRecord user) {
        return getUserRequestData(user);
    }

    /** The same fields as getUserRequestData, for a send that puts its own fields over them. */
    public static HashMap<String, String> createParams(ObservableRecord user) {
        return getUserRequestData(user);
    }

    /** The same fields as getUserRequestData, for the smart-intent requests. */
    public static HashMap<String, String> toParams(ObservableRecord user) {
        return getUserRequestData(user);
    }

    private static void putIfSet(HashMap<String, String> params, String key, String value) {
        if (value != null && !value.trim().isEmpty()) {
            params.put(key, value);
        }
    }
}
