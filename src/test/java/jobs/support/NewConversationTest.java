package jobs.support;

import static jobs.Ui.tap;
import static jobs.Ui.type;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import storage.KeyValueStore;

/**
 * From a screen's contact-us help the chat opens; the user's first text files a new conversation at the helpdesk server and shows in the chat.
 * The user's next text goes to that conversation, a reply the helpdesk adds shows in the open chat, and the chat opened again shows them all.
 * A chat left at once after the first text, opened again after the helpdesk replied, shows the text and the reply, and a later reply while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class NewConversationTest {
    private HelpdeskServer server;
    /** What the helpdesk's worker threads threw (a list touched off the main thread does). */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void start() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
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
        Thread.setDefaultUncaughtExceptionHandler(handler);
        if (server != null) server.stop();
    }

    /** The chat that a screen's contact-us help opens. */
    private static ActivityController<SupportActivity> contactUs() {
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, new Intent().putExtra("SELECTED_TAB", R.id.navigationDevice)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.openHelpshiftSupport(main.getString(R.string.helpshiftContactUsSection), true);

        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(SupportFragment.MODE_CONVERSATION, help.getIntExtra(SupportFragment.KEY_SUPPORT_MODE, SupportFragment.MODE_CONVERSATION));
        ActivityController<SupportActivity> support = Robolectric.buildActivity(SupportActivity.class, help).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return support;
    }

    /** Types the text into the shown reply field and taps the shown send button. */
    private static void send(SupportActivity support, String text) {
        EditText field = support.findViewById(R.id.hs__messageText);
        type(field, text);
        tap(support.findViewById(R.id.hs__sendMessageBtn));
    }

    /** The texts the chat's list shows once laid out. */
    private static List<String> shown(SupportActivity support) {
        RecyclerView chat = support.findViewById(R.id.hs__messagesList);
        chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 1080, 2000);
        return HelpCentreFaqTest.texts(chat);
    }

    @Test
    public void aConversationRunsAndIsKept() throws Exception {
        ActivityController<SupportActivity> chat = contactUs();
        SupportActivity support = chat.get();
        send(support, "The thermometer shows no reading");

        Waits.until("the pre-issue " + server.received, () -> server.received.stream().anyMatch(r -> r.get("path").endsWith("/preissues/")));
        Map<String, String> filed = server.received.stream().filter(r -> r.get("path").endsWith("/preissues/")).findFirst().get();
        assertEquals("The thermometer shows no reading", filed.get("message-text"));
        Waits.until("the message in the chat", () -> shown(support).contains("The thermometer shows no reading"));

        // The next text goes to the conversation the first one filed.
        send(support, "It happens on both profiles");
        String id = server.conversations.keySet().iterator().next();
        Waits.until("the second message at the server " + server.conversations,
                () -> server.conversations.get(id).stream().anyMatch(m -> "It happens on both profiles".equals(m.get("body"))));
        Waits.until("the second message in the chat", () -> shown(support).contains("It happens on both profiles"));

        // The helpdesk's reply shows in the open chat once the chat's poll comes round (time passes on the main looper);
        // the first text, which the server now holds under its id, still shows once.
        server.reply(id, "Please put in a new battery");
        List<String> texts = List.of("The thermometer shows no reading", "It happens on both profiles", "Please put in a new battery");
        Waits.until("the reply in the open chat", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shown(support).contains("Please put in a new battery");
        });
        texts.forEach(text -> assertEquals(text, 1, Collections.frequency(shown(support), text)));
        assertEquals("Please put in a new battery", ((TextView) support.findViewById(R.id.admin_message_text)).getText().toString());

        // Left and opened again, the chat shows the whole conversation, each message once.
        chat.pause().stop().destroy();
        SupportActivity again = contactUs().get();
        Waits.until("the kept conversation", () -> shown(again).containsAll(texts));
        texts.forEach(text -> assertEquals(text, 1, Collections.frequency(shown(again), text)));
        assertEquals(List.of(), crashes);
    }

    /** The user leaves the chat at once after the first text; the helpdesk's reply shows when it opens again, with the text. */
    @Test
    public void aReplyGivenWhileTheChatWasClosedShowsWhenItOpens() throws Exception {
        ActivityController<SupportActivity> chat = contactUs();
        send(chat.get(), "The display shows Err 4 after each reading");
        chat.pause().stop().destroy();

        // While the user is away the app files the text and keeps it with the conversation; then the helpdesk replies.
        Waits.until("the pre-issue " + server.conversations, () -> !server.conversations.isEmpty());
        app.faq.tasks.ConversationRepository kept = ((app.install.Core) app.runtime.AppContext.core).getSessionConfig();
        Waits.until("the text kept with the filed conversation", () -> {
            app.conversation2.IssueConversation filed = kept.getOpenConversation();
            return filed != null && filed.email != null && !((List<?>) kept.conversationStore.getMessages(filed.readTimestamp).value).isEmpty();
        });
        String id = server.conversations.keySet().iterator().next();
        server.reply(id, "Please hold the button for five seconds");

        // Opened again, the chat shows the text and the reply, each once.
        SupportActivity again = contactUs().get();
        List<String> texts = List.of("The display shows Err 4 after each reading", "Please hold the button for five seconds");
        Waits.until("the text and the reply in the chat opened again", () -> shown(again).containsAll(texts));
        texts.forEach(text -> assertEquals(text, 1, Collections.frequency(shown(again), text)));

        // The next reply shows while the chat stays open.
        server.reply(id, "Then put in a new battery");
        Waits.until("the next reply in the open chat", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shown(again).contains("Then put in a new battery");
        });
        List.of(texts.get(0), texts.get(1), "Then put in a new battery").forEach(text -> assertEquals(text, 1, Collections.frequency(shown(again), text)));
        assertEquals(List.of(), crashes);
    }

    /** Texts that file nothing: a blank one, and one whose trimmed text is shorter than the helpdesk's minimum (it shows the detail error). */
    @Test
    public void blankAndShortTextsFileNothing() throws Exception {
        ((KeyValueStore) ((app.install.Core) app.runtime.AppContext.core).metaStore.settings.store).put("conversationMinCharacterCount", 10);
        SupportActivity support = contactUs().get();
        TextView error = support.findViewById(R.id.errorReplyTextView);

        send(support, "    ");
        assertEquals(View.GONE, error.getVisibility());

        send(support, "   Hot      ");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(support.getString(R.string.hs__conversation_detail_error), error.getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received.stream().noneMatch(r -> r.get("path").endsWith("/preissues/")));
        assertTrue(shown(support).stream().noneMatch(t -> t.contains("Hot")));
    }
}
