package jobs.support;

import static org.junit.Assert.assertEquals;

import helpdeskserver.HelpdeskServer;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start installs the helpdesk, which reports the app's launch to the helpdesk server. */
@RunWith(RobolectricTestRunner.class)
public class HelpdeskInstallTest {
    private static HelpdeskServer server;

    /** Up before the app starts (Robolectric starts it before each test), on the port the app's helpdesk domain names. */
    @BeforeClass
    public static void start() throws Exception {
        server = new HelpdeskServer(8090);
        server.start();
    }

    @AfterClass
    public static void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void theStartReportsTheLaunch() throws Exception {
        Waits.until("the launch event " + server.received, () -> server.received.stream().anyMatch(r -> r.get("path").endsWith("/events/")));
        Map<String, String> launch = server.received.stream().filter(r -> r.get("path").endsWith("/events/")).findFirst().get();
        assertEquals("android", launch.get("s"));
        assertEquals(true, launch.get("e").contains("\"t\":\"APP_START\""));
    }
}
