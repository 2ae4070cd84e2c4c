/*
 * Sends the pending request ids from the poller merger to the clear-idempotent-cache endpoint and
 * then empties that id set.
 */
package app.install;

import androidx.appcompat.widget.p_2;

import app.core.PayloadSerializer;
import app.core.SupportComponents;
import network.HttpRequest;
import requests.AnalyticsRequest;
import app.task.BaseTask;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class IdempotentCacheClearTask extends BaseTask {
    public final Core core;

    public IdempotentCacheClearTask(Core core) {
        super(4);
        this.core = core;
    }


    @Override
    public void run() {
        String path = "/clear-idempotent-cache/";
        HttpRequest httpRequest = new HttpRequest(path, this.core.container, this.core.config);
        p_2 sender = new p_2(httpRequest, this.core.config, 28);
        Set ids = (Set) ((SupportComponents) this.core.config).getPollerMerger().ids;
        // With no pending ids nothing is sent and the set is left as it is.
        if (!ids.isEmpty()) {
            Objects.requireNonNull((PayloadSerializer) ((SupportComponents) this.core.config).serializer);
            // The ids go as one JSON array string under request_ids, so ids a and b give
            // ["a","b"]; the set is cleared after the send call returns.
            String requestIds = (new JSONArray(ids)).toString();
            Map body = new HashMap();
            body.put("request_ids", requestIds);
            sender.d(new AnalyticsRequest(body));
            ((Set) ((SupportComponents) this.core.config).getPollerMerger().ids).clear();
        }
    }
}
