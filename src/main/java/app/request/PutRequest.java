/*
 * A request fixed to the PUT method that adds a string body to the URL, parameters and version.
 */
package app.request;

import java.util.List;

public class PutRequest extends Request2 {
    public final String body;

    public PutRequest(String url, String body, List<Param> params, int version) {
        super(HttpMethod.PUT, url, params, version);
        this.body = body;
    }
}
