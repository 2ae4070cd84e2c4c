/*
 * Each test builds a ktor client with the app's HttpClientSetup and installs
 * HttpClientAuthorizationFeature bound to a counting Session. It PUTs JSON to the backend and
 * checks the status, the Session's counters and the backend's request log. Session starts with a
 * token the backend refuses, and only clearSession swaps it for "fresh". Whether the resend
 * succeeds therefore depends on whether the test allowed "fresh" on the server.
 */
package app.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.httpclient.HttpClientSetup;
import app.httpclient.SimpleHttpClientFactory;
import app.provider.SessionManager;
import backend.ReplacementBackend;
import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientKt;
import io.ktor.client.engine.okhttp.OkHttp;
import io.ktor.client.features.ClientRequestException;
import io.ktor.client.request.HttpRequestBuilder;
import io.ktor.client.statement.HttpResponse;
import io.ktor.client.statement.HttpStatement;
import io.ktor.http.ContentType;
import io.ktor.http.HttpMethod;
import io.ktor.http.URLParserKt;
import io.ktor.http.content.TextContent;
import java.nio.file.Path;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A 401 answer clears the session and resends the request once with the token then in force; a
 * second 401 sends the user to the password wall.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationFeatureTest {
    private ReplacementBackend server;

    /** The session's token is stale until clearSession fetches a new one. */
    static final class Session implements SessionManager {
        /**
         * Both getAccessToken and tryRestoreSession return this field, so whatever the feature
         * reads after clearSession is "fresh".
         */
        String token = "stale";
        /**
         * cleared and passwordWall count calls, and the assertions read them after the request.
         */
        int cleared;
        int passwordWall;
        @Override public void clearSession() { cleared++; token = "fresh"; }
        @Override public boolean isSignedIn() { return true; }
        @Override public String tryRestoreSession() { return token; }
        @Override public void redirectToPasswordWall() { passwordWall++; }
        @Override public Object getIdentityId(Continuation<? super String> c) { return "id"; }
        @Override public void clearAllCredentials() { }
        @Override public String getAccessToken() { return token; }
    }

    @Before
    public void start() throws Exception {
        // The request URL reads the port back from server.port().
        server = ReplacementBackend.start(0, Path.of("target", "backend"));
        // Makes the client's TLS accept the backend's certificate from target/backend.
        server.useAsTrustStore(Path.of("target", "backend"));
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * A new client is built on each call, so no state held by the feature carries over between
     * tests.
     */
    private HttpResponse put(Session session, String json) throws Exception {
        // The plain setup of the config download client (IPv4-only DNS), with the feature added.
        HttpClient client = HttpClientKt.HttpClient(OkHttp.INSTANCE, config -> {
            new HttpClientSetup(new SimpleHttpClientFactory()).invoke(config);
            config.install(HttpClientAuthorizationFeature.Feature, feature -> {
                feature.setCredentials(session);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        HttpRequestBuilder request = new HttpRequestBuilder();
        URLParserKt.takeFrom(request.getUrl(), "https://prov1.service.example:" + server.port() + "/therms/user/current");
        request.setMethod(HttpMethod.Companion.getPut());
        request.setBody(new TextContent(json, ContentType.Application.INSTANCE.getJson(), null));
        // runBlocking runs the suspending execute on the test thread. A final 4xx answer comes out
        // as ClientRequestException, as the second test expects.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> new HttpStatement(request, client).execute((Continuation<? super HttpResponse>) c));
    }

    @Test
    public void unauthorizedAnswerRefreshesTheSessionAndResends() throws Exception {
        // Only "fresh" is allowed, so the first attempt with "stale" gets a 401 and the resend
        // after clearSession gets a 200.
        server.allowToken("fresh");
        Session session = new Session();

        HttpResponse response = put(session, "{\"firstName\":\"Ada\"}");

        assertEquals(200, response.getStatus().getValue());
        assertEquals(1, session.cleared);
        assertEquals(0, session.passwordWall);
        assertTrue(server.doc("/therms/user/current").contains("Ada"));
        // Two requests reach the server: the refused one and the resend, which the log shows
        // carrying "fresh".
        assertEquals(2, server.log.size());
        assertTrue(server.log.get(1).endsWith(" fresh"));
    }

    @Test
    public void aSecondUnauthorizedAnswerSendsTheUserToThePasswordWall() throws Exception {
        // No token is allowed, so both attempts get a 401.
        Session session = new Session();

        ClientRequestException e = assertThrows(ClientRequestException.class, () -> put(session, "{}"));

        assertEquals(401, e.getResponse().getStatus().getValue());
        assertEquals(1, session.cleared);
        assertEquals(1, session.passwordWall);
        // The count stays at two, so the feature sends no third attempt after the password wall.
        assertEquals(2, server.log.size());
    }
}
