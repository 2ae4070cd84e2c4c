package androidx.appcompat.widget;

import app.device3.DeviceUuidStore;

/**
 * The app's merged holder class that the code imports under this name: it holds the object it is
 * built with (q) and a second value (r).
 */
public class p_2 implements network.EventSender {
    public final Object q;
    public Object r;

    public p_2(Object q) {
        this.q = q;
    }

    /** Built with a kind number (22: the note form, whose r is the note being edited, null for a new one). */
    public p_2(Object q, int kind) {
        this.q = q;
    }

    /** Built with both values: the medication units sheet's catalog (q) and the locale store (r). */
    public p_2(Object q, Object r) {
        this.q = q;
        this.r = r;
    }

    /**
     * Built with a helpdesk call (q: the network.HttpRequest of its route), the account it is made
     * for (r) and the merged class's tag (28: a call whose answer only has to be a 2xx).
     */
    public p_2(Object q, Object r, int tag) {
        this.q = q;
        this.r = r;
    }

    /** Sends the request's form fields on q's route; an answer other than 2xx throws an AppException. */
    public app.request.RequestPart d(requests.AnalyticsRequest request) {
        return new network.ApiClientWrapper((network.EventSender) q, 0).makeRequest(request);
    }

    /** As a link of a helpdesk call (the 3-argument form): what d() does. */
    @Override
    public app.request.RequestPart makeRequest(requests.AnalyticsRequest request) {
        return d(request);
    }

    /** A catalog entry's text in the locale that r (a PreferenceStore) holds, or "" without one. */
    public String s(app.chart.model.CmsDictionary entry) {
        String text = entry.getTranslations().get(((app.data.PreferenceStore) r).getToken());
        return text != null ? text : "";
    }

    /** The device uuid kept by the DeviceUuidStore this holds. */
    public String userId() {
        return ((DeviceUuidStore) q).getDeviceUuid();
    }
}
