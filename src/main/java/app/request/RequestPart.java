/*
 * Immutable holder of a position, a label and the parameter list for one part of a request.
 */
package app.request;

import java.util.List;

public class RequestPart {
    public final int position;
    public final String label;
    public final List<Param> params;

    public RequestPart(int position, String label, List<Param> params) {
        this.position = position;
        this.label = label;
        this.params = params;
    }
}
