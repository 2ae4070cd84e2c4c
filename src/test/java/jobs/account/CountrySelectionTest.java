package jobs.account;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.di.AppComponent3;
import backend.ReplacementBackend;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.onboarding.country.CountrySelectionActivity;
import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * B1 Country selection: from the start, Welcome's Get started, with no region yet, opens the list the regions host
 * serves; the user picks one and confirms it. Confirm only stores the region (the code routes nowhere from it).
 */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectionTest {
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = ReplacementBackend.startTrusted();
        // The regions list and the config the hosts serve.
        StartTest.put("/prov/therms", "{\"regions\":[\"us\",\"gb\"]}");
        StartTest.put("/prov/therms/prod-na", SignUpTest.CONFIG);
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    /** Taps the screen's country field and, once the list the regions host serves is shown, the row at the position. */
    static void pick(FragmentActivity activity, int position) throws InterruptedException {
        tap(activity.findViewById(R.id.countrySelectionEditText));
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("country_selector");
            list = sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(R.id.recyclerView);
        }
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPickedCountryIsKeptOnceConfirmed() throws Exception {
        WelcomeActivity welcome = LoginTest.launch();
        tap(welcome.findViewById(R.id.getStartedButton));
        CountrySelectionActivity activity = Robolectric.buildActivity(CountrySelectionActivity.class, StartTest.nextStarted(welcome)).setup().get();

        // Once the regions have come, the screen no longer shows itself loading.
        View progress = activity.findViewById(R.id.progressLayout);
        for (int i = 0; i < 100 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, progress.getVisibility());
        View continueButton = activity.findViewById(R.id.continueButton);
        assertFalse(continueButton.isEnabled());
        pick(activity, 1);
        assertTrue(continueButton.isEnabled());
        tap(continueButton);
        ShadowLooper.idleMainLooper();
        tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();

        assertEquals("gb", ((AppComponent3) App.appComponent).threadPoolProvider.get().getRegion());
    }
}
