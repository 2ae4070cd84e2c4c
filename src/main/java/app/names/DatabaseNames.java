package app.names;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The file names of the helpdesk's databases by their key: the FAQ search index (search_db, the
 * schema app.support2.AvatarCacheStore describes), the url metadata of fetched files (network_db,
 * app.dbconfig.DatabaseConfig) and the users' database (user_db, view.RedactionSchema).
 */
public final class DatabaseNames {
    public static final Map<String, String> names;

    static {
        Map<String, String> map = new HashMap<>();
        map.put("search_db", "helpdesk_search.db");
        map.put("network_db", "helpdesk_network.db");
        map.put("user_db", view.RedactionSchema.NAME);
        names = Collections.unmodifiableMap(map);
    }

    private DatabaseNames() {
    }
}
