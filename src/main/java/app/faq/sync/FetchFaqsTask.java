/*
 * Requests the FAQ list from the /faqs/ path and reports the parsed JSON array to the callback. It
 * builds the request data and an Accept-Language header, passes the builder to service.c with a
 * null second argument, and sends it through d on the object that service.a returns for the path.
 * A non-null response label yields status 1 with the parsed array, and a null label yields status
 * 2 with a null array. Any AppException goes to callback.c with its error type instead of
 * callback.f.
 */
package app.faq.sync;

import app.common.TaskCallback;
import app.core.PayloadSerializer;
import app.core.SupportComponents;
import app.error.AppException;
import app.error.CommonError;
import app.http.EventSender;
import app.network.AnalyticsRequest;
import app.request.RequestPart;
import app.support.AppUtils;
import app.task.BaseTask;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchFaqsTask extends BaseTask {

    public final FaqHelper service;
    public final TaskCallback callback;

    public FetchFaqsTask(FaqHelper service, TaskCallback callback) {
        super(4);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void execute() {
        try {
            EventSender eventSender = service.a("/faqs/");

            HashMap<String, String> data = new HashMap<>();
            // The flag goes into the request data as the text "true" or "false" under the key
            // edfl.
            data.put("edfl", String.valueOf(service.a.configStore.isEnabled("defaultFallbackLanguageEnable")));
            AnalyticsRequest builder = new AnalyticsRequest(data);
            // Send the user selected language, or the device language when none is set,
            // as the Accept-Language header.
            HashMap<String, String> header = new HashMap<>();
            String userSelectedLanguage = service.a.deviceInfo.getLanguage();
            String deviceLocaleLanguage = service.a.localeSource.getLocale().getLanguage();
            String languageForHeader = AppUtils.isBlank(userSelectedLanguage) ?
                                deviceLocaleLanguage : userSelectedLanguage;
            // Example: a user language of "de" gives the header value "de;q=1.0"; Locale.ENGLISH
            // keeps the formatting independent of the device locale.
            header.put("Accept-Language", String.format(Locale.ENGLISH,"%s;q=1.0", languageForHeader));
            builder.s = header;
            service.c(builder, null);
            RequestPart response = ((AnalyticsRequest) eventSender).d(builder);

            int status;
            JSONArray array = null;
            if (response.label != null) {
                status = 1;
                // Throws NullPointerException when the serializer is null; the AppException
                // handler does not catch it, so neither callback method runs.
                Objects.requireNonNull((PayloadSerializer) ((SupportComponents) service.b).serializer);
                try {
                    array = new JSONArray(response.label);
                } catch (JSONException jsonException) {
                    // Malformed JSON is wrapped as a GENERIC AppException, which the outer catch
                    // passes to callback.c.
                    throw AppException.wrapWithTypeAndMessage(jsonException, CommonError.GENERIC, "Exception while jsonifying string to array");
                }
            } else {
                status = 2;
            }
            callback.f(new TaskResult(array, status));
        } catch (AppException e) {
            callback.c(e.errorType);
        }
    }
}
