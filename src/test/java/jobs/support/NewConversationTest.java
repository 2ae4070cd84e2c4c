package jobs.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import fragments.SupportFragment;
import helpdesk.SupportActivity;
import helpdeskserver.HelpdeskServer;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import storage.KeyValueStore;

/** Issue 8: from a screen's contact-us help the chat opens; the user's first text files a new conversation at the helpdesk server and shows in the chat. */
@RunWith(RobolectricTestRunner.class)
public class NewConversationTest {
    private HelpdeskServer server;

    @Before
    public void start() throws Exception {
        server = new HelpdeskServer(8090);
        server.start();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // The app's start installs the helpdesk on a worker thread.
        Waits.until("the helpdesk's install", () -> app.runtime.AppContext.installed.get());
        // The helpdesk's server-side setting that files a new conversation from the chat's first text (the app fetches no server config yet).
        ((KeyValueStore) ((app.install.Core) app.runtime.AppContext.core).metaStore.settings.store).put("conversationalIssueFiling", true);
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** The chat that a screen's contact-us help opens. */
    private static SupportActivity contactUs() {
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, new Intent().putExtra("SELECTED_TAB", R.id.navigationDevice)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.openHelpshiftSupport(main.getString(R.string.helpshiftContactUsSection), true);

        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(SupportFragment.MODE_CONVERSATION, help.getIntExtra(SupportFragment.KEY_SUPPORT_MODE, SupportFragment.MODE_CONVERSATION));
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, help).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return support;
    }

    @Test
    public void theFirstTextReachesTheServerAndShowsInTheChat() throws Exception {
        SupportActivity support = contactUs();
        ((EditText) support.findViewById(R.id.hs__messageText)).setText("The thermometer shows no reading");
        support.findViewById(R.id.hs__sendMessageBtn).performClick();

        Waits.until("the pre-issue " + server.received, () -> server.received.stream().anyMatch(r -> r.get("path").endsWith("/preissues/")));
        Map<String, String> filed = server.received.stream().filter(r -> r.get("path").endsWith("/preissues/")).findFirst().get();
        assertEquals("The thermometer shows no reading", filed.get("message-text"));

        RecyclerView chat = support.findViewById(R.id.hs__messagesList);
        Waits.until("the message in the chat", () -> {
            chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            chat.layout(0, 0, 1080, 2000);
            return HelpCentreFaqTest.texts(chat).contains("The thermometer shows no reading");
        });
    }

    /** Texts that file nothing: a blank one, and one whose trimmed text is shorter than the helpdesk's minimum (it shows the detail error). */
    @Test
    public void blankAndShortTextsFileNothing() throws Exception {
        ((KeyValueStore) ((app.install.Core) app.runtime.AppContext.core).metaStore.settings.store).put("conversationMinCharacterCount", 10);
        SupportActivity support = contactUs();
        EditText field = support.findViewById(R.id.hs__messageText);
        TextView error = support.findViewById(R.id.errorReplyTextView);

        field.setText("    ");
        support.findViewById(R.id.hs__sendMessageBtn).performClick();
        assertEquals(View.GONE, error.getVisibility());

        field.setText("   Hot      ");
        support.findViewById(R.id.hs__sendMessageBtn).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(support.getString(R.string.hs__conversation_detail_error), error.getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received.stream().noneMatch(r -> r.get("path").endsWith("/preissues/")));
        RecyclerView chat = support.findViewById(R.id.hs__messagesList);
        chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 1080, 2000);
        assertTrue(HelpCentreFaqTest.texts(chat).stream().noneMatch(t -> t.contains("Hot")));
    }
}
