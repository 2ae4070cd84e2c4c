/*
 * A request that carries form fields and a content type, on top of the method, URL, parameters and
 * version held by the base request.
 */
package app.request;

import java.util.List;
import java.util.Map;

public class FormRequest extends Request2 {
    public final Map<String, String> formFields;
    public final String contentType;

    public FormRequest(HttpMethod method, String url, Map<String, String> formFields, String contentType, List<Param> params, int version) {
        super(method, url, params, version);
        this.formFields = formFields;
        this.contentType = contentType;
    }
}
