package app.faq.sync;

import app.core.AccountContext;
import app.environment.ChatEnvironment;
import app.http.EventSender;
import app.network.AnalyticsRequest;
import app.support2.AvatarCacheStore;

import network.ApiClientWrapper;
import network.HttpRequest;

/**
 * The helpdesk's FAQ calls to its server (the FAQ sync tasks): fetching the FAQ sections or one
 * FAQ, and marking an FAQ helpful or not. a is the helpdesk's running state (settings, device
 * language, event bus), b the platform, c the store that keeps FAQ marks that failed to send
 * (under "key_faq_mark_event", sent again later).
 */
public class FaqHelper {
    public final ChatEnvironment a;
    public final AccountContext b;
    public final AvatarCacheStore c;

    public FaqHelper(ChatEnvironment environment, AccountContext platform, AvatarCacheStore markStore) {
        this.a = environment;
        this.b = platform;
        this.c = markStore;
    }

    /** A GET of path on the helpdesk's domain (an AnalyticsRequest in its sender role). */
    public EventSender a(String path) {
        return new AnalyticsRequest(path, a, b);
    }

    /**
     * Adds what every FAQ request carries: the language the FAQs are asked in, when one is given
     * (the single-FAQ fetch gives it; the sections fetch sends Accept-Language instead).
     */
    public void c(requests.AnalyticsRequest request, String language) {
        if (language != null && !language.trim().isEmpty()) {
            request.data.put("language", language);
        }
    }

    /**
     * Tells the server whether the user found the FAQ helpful. Failures throw AppException with
     * the status's error type (MarkFaqTask keeps the mark to send again).
     */
    public void b(String faqId, boolean helpful) {
        String path = "/faqs/" + faqId + "/" + (helpful ? "helpful" : "unhelpful") + "/";
        new ApiClientWrapper(new HttpRequest(path, a, b), 1).makeRequest(new requests.AnalyticsRequest((java.util.Map<String, String>) null));
    }
}
