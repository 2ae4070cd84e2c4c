/*
 * Runs the flu map tab against a local backend and checks how it colours counties for each age
 * filter. Before each test, `start` signs in an account, stores one county's flu levels at the
 * backend, grants location and marks the phone online. The test then opens the main screen on the
 * flu map tab and finds the map fragment with `fluMap`. It reads the county layer's fill-colour
 * expression through `countyColours` after each filter tap, and finally checks that the legend
 * button opens the info screen. `idleUntil` polls the main looper so the map's asynchronous style
 * loading can finish before anything is read.
 */
package jobs.flumap;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.actions.FluMapFragment;
import app.di.AppComponent3;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.kaz.braunthermometer.R;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.tabbar.flumaptab.FluMapInfoActivity;
import java.util.function.BooleanSupplier;
import jobs.account.SignUpTest;
import jobs.devices.DisplayContextShadow;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** With the flu map on, its tab colours the counties by the backend's flu data for each age filter and opens its info. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DisplayContextShadow.class)
public class FluMapJobTest {
    /**
     * The rule supplies the sign-in service built from `StartTest.CONFIG`, and its `standIn`
     * issues the tokens that the backend is told to accept in `start`.
     */
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    /**
     * Set in `start` and stopped in `stop`. It stays null if `startTrusted` throws, which is why
     * `stop` checks it.
     */
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = ReplacementBackend.startTrusted();
        // Must follow `startTrusted`, since `backend` is null before it. Tokens issued by the
        // sign-in rule's `standIn` are accepted by this backend from here on.
        backend.acceptTokensOf(signInService.standIn::issued);
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
        // The app's thread pool gets the same configuration the sign-in rule was built with,
        // before any sign-in call runs.
        graph().threadPoolProvider.get().setAwsConfig(StartTest.CONFIG);
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        // `blockingGet` waits for the sign-in to complete, so the session exists before any
        // activity is built. A failed sign-in throws here and fails the test in `start`.
        graph().sessionStoreProvider.get().signInObservable("ada@example.org", "Secret-123").blockingGet();
        // This week's flu levels: New York (36061) reported; Cook (17031), also on the app's map, not.
        backend.keep("/therms/flu", "[{\"fips\":\"36061\",\"total\":9.5,\"adult\":4.5,\"pediatric\":1.5}]");
        // Location granted, Bluetooth not: the map centres on the US and loads without the user's position.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        // The phone is online.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Network capabilities carrying `NET_CAPABILITY_INTERNET` are set on the active network,
        // so the app sees itself as online.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    @After
    public void stop() {
        // The null check covers a `start` that failed before the backend was assigned.
        if (backend != null) backend.stop();
    }

    private static AppComponent3 graph() {
        // Reads the app's static component and casts it, so that the providers on `AppComponent3`
        // are reachable.
        return (AppComponent3) App.appComponent;
    }

    /**
     * Polls for at most 200 rounds, each idling the main looper and then sleeping 50 ms, so about
     * 10 s in all. It returns without failing when time runs out, so callers must assert
     * afterwards, as `countyColours` does.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that is already true skips
        // the loop entirely.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // This final idle runs work posted during the last round, and it also runs when `done` was
        // true from the start.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth-first through each fragment and then through its child fragment manager, and
     * returns the first `FluMapFragment` found, or null when there is none.
     */
    private static FluMapFragment fluMap(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof FluMapFragment) return (FluMapFragment) f;
            FluMapFragment inner = fluMap(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The county layer's fill colour once the fragment has put its county source and layers on the map. */
    private static String countyColours(FluMapFragment map) throws InterruptedException {
        // Waits for the fragment's map, its style and the style's `county` layer, all of which
        // appear asynchronously after the tab opens.
        idleUntil(() -> map.mapboxMap != null && map.mapboxMap.getStyle() != null && map.mapboxMap.getStyle().getLayer("county") != null);
        assertTrue("the map's style with its county layer", map.mapboxMap != null && map.mapboxMap.getStyle() != null);
        Style style = map.mapboxMap.getStyle();
        // The county source's GeoJSON must carry the id ending in 36061, the county seeded in
        // `start`.
        assertTrue(((GeoJsonSource) style.getSource("county")).getGeoJson().contains("0500000US36061"));
        // The value is the layer's fill-colour expression. As text it holds pairs such as
        // `0500000US36061, [rgba, 255, 67, 0, 0.6]`, which the test searches for.
        return String.valueOf(style.getLayer("county").getProperty("fill-color").getValue());
    }

    @Test
    public void countiesColouredByTheBackendsFluDataForEachAgeGroup() throws Exception {
        // The `SELECTED_TAB` extra makes the main screen open directly on the flu map tab.
        Intent start = new Intent().putExtra("SELECTED_TAB", R.id.navigationFluMap);
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, start).setup().get();
        // A null result here surfaces later as a failure inside `countyColours`.
        FluMapFragment map = fluMap(main.getSupportFragmentManager());

        // All ages: New York 9.5 is level 10 (#FF4300) at 60 % opacity; Cook, without data, is left clear.
        String all = countyColours(map);
        // Proves the colours come from a request to the backend. The trailing space in the prefix
        // stops longer paths from matching.
        assertTrue(backend.log.stream().anyMatch(line -> line.startsWith("GET /therms/flu ")));
        // The service-unavailable layout stays hidden because the phone is online and the backend
        // answered.
        assertEquals(View.GONE, main.findViewById(R.id.serviceUnavailableLayout).getVisibility());
        assertTrue(all, all.contains("0500000US36061, [rgba, 255, 67, 0, 0.6]"));
        assertTrue(all, all.contains("0500000US17031, [rgba, 0, 0, 0, 0]"));

        // Adults: 4.5 is level 5 (#FFDB00).
        tap(main.findViewById(R.id.fluMapAdultButton));
        // The county layer already exists, so `idleUntil` only runs its final idle. The
        // recolouring caused by the adult tap must have happened by then.
        String adult = countyColours(map);
        assertTrue(adult, adult.contains("0500000US36061, [rgba, 255, 219, 0, 0.6]"));

        // Children: 1.5 is level 2 (#53AC00).
        tap(main.findViewById(R.id.fluMapPediatricButton));
        String pediatric = countyColours(map);
        assertTrue(pediatric, pediatric.contains("0500000US36061, [rgba, 83, 172, 0, 0.6]"));

        tap(main.findViewById(R.id.fluMapLegendButton));
        // `getNextStartedActivity` returns the intent the legend tap passed to `startActivity`.
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(FluMapInfoActivity.class.getName(), info.getComponent().getClassName());
    }
}
