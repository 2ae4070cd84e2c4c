/*
 * A request fixed to the POST method that adds a string body to the URL, parameters and version.
 */
package app.request;

import java.util.List;

public class PostRequest extends Request2 {
    public final String body;

    public PostRequest(String url, String body, List<Param> params, int version) {
        super(HttpMethod.POST, url, params, version);
        this.body = body;
    }
}
