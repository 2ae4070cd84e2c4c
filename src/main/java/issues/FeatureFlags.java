package issues;

import java.util.HashMap;
import java.util.Map;

/** The helpdesk features the app last switched on or off (Core.applySettings), by name. */
public class FeatureFlags {
    private final Map<String, Object> values = new HashMap<>();

    public synchronized void update(Map<String, Object> flags) {
        values.putAll(flags);
    }
}
