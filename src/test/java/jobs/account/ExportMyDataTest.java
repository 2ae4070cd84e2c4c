/*
 * Builds the export screen through its whole lifecycle and checks that the HTML it gave the web
 * view wraps the export-text string resource in a div.
 */
package jobs.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.tabbar.moretab.ExportMyDataActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B12 Export my data: the screen shows the export text in its web view. */
@RunWith(RobolectricTestRunner.class)
public class ExportMyDataTest {
    @Test
    public void showsTheExportText() {
        ExportMyDataActivity activity = Robolectric.buildActivity(ExportMyDataActivity.class).setup().get();

        WebView web = activity.findViewById(R.id.webView);
        // The shadow keeps the data last passed to loadDataWithBaseURL, and the assertion inspects
        // that data.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<div>" + activity.getString(R.string.export_my_data_html_content) + "</div>"));
    }
}
