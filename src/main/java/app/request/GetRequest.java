/*
 * A request fixed to the GET method, with a URL, parameters and version.
 */
package app.request;

import java.util.List;

public class GetRequest extends Request2 {
    public GetRequest(String url, List<Param> params, int version) {
        super(HttpMethod.GET, url, params, version);
    }
}
