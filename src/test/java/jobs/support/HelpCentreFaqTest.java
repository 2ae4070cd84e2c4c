/*
 * Starts a local helpdesk server on port 8090 and marks the emulated network as online before each
 * test. Each test then drives the main navigation screen to launch the help centre and reads what
 * its lists show. helpCentre checks the launched intent, builds the support activity from it and,
 * through Waits.until, runs the main looper until the FAQ list has an adapter. rows and texts read
 * text from laid-out views. stop shuts the server after each test, freeing the port for the next
 * test's server.
 */
package jobs.support;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.di.AppComponent3;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import fragments.SupportFragment;
import helpdesk.SupportActivity;
import helpdeskserver.HelpdeskServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The More tab's Help opens the help centre, which lists the FAQs that the helpdesk server serves and opens one's answer. */
@RunWith(RobolectricTestRunner.class)
public class HelpCentreFaqTest {
    /**
     * A new server is made in each start and stopped in stop; the null check in stop covers a
     * start that failed before assigning it.
     */
    private HelpdeskServer server;

    @Before
    public void start() throws Exception {
        // The port the app's helpdesk domain names.
        server = new HelpdeskServer(8090);
        // Started before any activity is built, so the help centre's FAQ and answer requests find
        // it listening.
        server.start();
        // The phone is online: its active network reaches the internet.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Registers the internet-capable capabilities on whatever network the connectivity manager
        // reports as active, so any check of the active network's capabilities sees it online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    /** The help centre that the screen started, once it lists its FAQs. */
    static SupportActivity helpCentre(MainNavActivity main, int mode) throws InterruptedException {
        // Takes the oldest intent the shadow recorded since the last call, so the tap that opens
        // help must already have run.
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), help.getComponent().getClassName());
        // A missing mode extra reads as 0.
        assertEquals(mode, help.getIntExtra(SupportFragment.KEY_SUPPORT_MODE, 0));
        // setup drives the activity through create, start, postCreate and resume, and the returned
        // activity is then waited on.
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, help).setup().get();
        // The view is checked for null first, so the cast and getAdapter run only once the list
        // exists. The wait ends only after an adapter is set.
        Waits.until("the FAQ list", () -> support.findViewById(R.id.search_result) != null
                && ((RecyclerView) support.findViewById(R.id.search_result)).getAdapter() != null);
        return support;
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * A RecyclerView makes child views only when laid out, so this measures and lays it out at an
     * exact 1080 by 4000 px. Only rows that fit in that height become children. Children without
     * an android.R.id.text1 view are skipped, so the result holds only the text rows in on-screen
     * order.
     */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.text1);
            if (text != null) shown.add(text.getText().toString());
        }
        return shown;
    }

    /**
     * Collects text depth-first, with a view's own text before its children's. The loop re-tests
     * instanceof on each pass, so a leaf view yields only its own text. EditText is a TextView, so
     * typed text is collected too.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void helpListsTheServedFaqs() throws Exception {
        ((AppComponent3) App.Companion.getAppComponent()).deviceRepositoryProvider.get().getConfigStorage$main().setAwsConfig(
                "{\"type\":\"aws\",\"region\":\"us-east-1\",\"auth\":{\"userPoolId\":\"us-east-1_Pool1\",\"clientId\":\"client1\","
                + "\"clientSecret\":\"secret1\",\"identityPoolId\":\"us-east-1:pool\"},\"app\":{\"endpoint\":\"https://api.service.example\"}}");
        // The SELECTED_TAB extra opens the screen on the More tab.
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, new Intent().putExtra("SELECTED_TAB", R.id.navigationMore)).setup().get();
        // Runs the work posted during setup so the More list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView more = main.findViewById(R.id.recyclerView);
        // Lays the list out at a fixed size for the same reason as in rows, so its items exist as
        // children.
        more.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        more.layout(0, 0, 1080, 4000);
        String label = main.getString(R.string.more_item_help);
        // Taps every row whose itemName equals the Help label. If no row matches, nothing is
        // tapped and helpCentre fails at the started-intent check.
        for (int i = 0; i < more.getChildCount(); i++) {
            TextView name = more.getChildAt(i).findViewById(R.id.itemName);
            if (name != null && label.contentEquals(name.getText())) tap(more.getChildAt(i));
        }

        SupportActivity support = helpCentre(main, SupportFragment.MODE_FAQ_SECTION);
        RecyclerView faqs = support.findViewById(R.id.search_result);
        // The list must hold exactly these two questions, in this order.
        assertEquals(List.of("Question 1", "Question 2"), rows(faqs));

        // A tapped question opens with the answer the server gives for it.
        tap(faqs.getChildAt(1));
        // Searches the whole window, so the answer passes wherever the help centre shows it.
        Waits.until("the answer", () -> texts(support.getWindow().getDecorView()).contains("Answer 2"));
        // The opened answer's screen takes the question as its title.
        assertEquals("Question 2", support.getTitle().toString());
    }

    @Test
    public void theDeviceTabsFaqCardListsItsSection() throws Exception {
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, new Intent().putExtra("SELECTED_TAB", R.id.navigationDevice)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.findViewById(R.id.helpFaq));

        // The card names section 1 (R.string.helpshiftFAQSection): the other section's FAQs are left out.
        assertEquals(List.of("Question 1"), rows(helpCentre(main, SupportFragment.MODE_FAQ_SECTION).findViewById(R.id.search_result)));
    }
}
