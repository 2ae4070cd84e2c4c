package requests;

import java.util.HashMap;
import java.util.Map;

/**
 * What one helpdesk server call sends: its form fields (network.HttpRequest posts them).
 */
public class AnalyticsRequest {
    public final Map<String, String> data;

    public AnalyticsRequest(Map<String, String> data) {
        this.data = data != null ? data : new HashMap<>();
    }
}
