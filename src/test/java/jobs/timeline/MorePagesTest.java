/*
 * Opens the main screen on its More tab. Each legal entry must start WebViewActivity loading a URL
 * on the configured endpoint with the entry's page path, under a toolbar titled with the entry's
 * label. The country entry must open a screen showing a non-empty country. An AWS config is stored
 * first so the page URLs have an endpoint. Each started activity is taken from Robolectric's
 * record of started intents and then built in turn.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.tabbar.moretab.country.CountryOfResidenceActivity;
import com.peldero.bfc.ui.web.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** G2: the More tab's legal entries open their pages in the web view and its country entry shows the country. */
@RunWith(RobolectricTestRunner.class)
public class MorePagesTest {
    @Test
    public void entriesOpenTheirPages() {
        // The config the splash stored on an earlier start.
        Profiles.graph().deviceRepositoryProvider.get().getConfigStorage$main().setAwsConfig(
                "{\"type\":\"aws\",\"region\":\"us-east-1\",\"auth\":{\"userPoolId\":\"us-east-1_Pool1\",\"clientId\":\"client1\","
                + "\"clientSecret\":\"secret1\",\"identityPoolId\":\"us-east-1:pool\"},\"app\":{\"endpoint\":\"api.service.example\"}}");
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class,
                new Intent().putExtra("SELECTED_TAB", R.id.navigationMore)).setup().get();
        // Idles so the tab's list is filled before any row is looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.recyclerView);

        // Each call taps one entry and checks the page it opens. getNextStartedActivity consumes
        // the recorded intent, so one call's intent is not read by the next.
        page(main, list, R.string.more_item_terms_and_conditions, "path=/general/terms-standalone.html");
        page(main, list, R.string.more_item_privacy_policy, "path=/general/privacy-standalone.html");
        page(main, list, R.string.more_item_disclaimer, "path=/general/disclaimer.html");

        // Profiles.row first lays the list out at a fixed 1080 by 6000 size, so rows further down
        // are bound before the search.
        tap(Profiles.row(list, main.getString(R.string.country_selection_country_of_residence)));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CountryOfResidenceActivity.class.getName(), next.getComponent().getClassName());
        CountryOfResidenceActivity country = Robolectric.buildActivity(CountryOfResidenceActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The country text is only required to be non-empty, not any particular country.
        assertFalse(((TextView) country.findViewById(R.id.countryOfResidenceText)).getText().toString().isEmpty());
    }

    /**
     * Taps the row showing the label and builds WebViewActivity from the intent it started. It
     * then checks the URL that the web view last loaded and the toolbar title against the label.
     */
    private static void page(MainNavActivity main, RecyclerView list, int label, String path) {
        tap(Profiles.row(list, main.getString(label)));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL is the assert message, so a failure shows what was actually loaded.
        assertTrue(url, url.startsWith("https://api.service.example/mobile/resources/bfc?") && url.contains(path));
        assertEquals(main.getString(label), ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
    }
}
