package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.di.AppComponent3;
import backend.ReplacementBackend;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.onboarding.country.CountrySelectionActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.FileInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.security.KeyStore;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** B1 Country selection: the user opens the list the regions host serves, picks one and confirms it. */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectionTest {
    private static final Path DIR = Path.of("target", "backend");
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Port 443, as the code calls the regions host.
        backend = ReplacementBackend.start(443, DIR);
        backend.useAsTrustStore(DIR);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR.resolve("trust.p12").toFile())) { trust.load(in, "changeit".toCharArray()); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        HttpClient client = HttpClient.newBuilder().sslContext(tls).build();
        // The regions list and the config the hosts serve.
        put(client, "/prov/therms", "{\"regions\":[\"us\",\"gb\"]}");
        put(client, "/prov/therms/prod-na", SignUpTest.CONFIG);
    }

    private static void put(HttpClient client, String path, String json) throws Exception {
        HttpResponse<String> put = client.send(HttpRequest.newBuilder(URI.create("https://prov1.service.example" + path))
                .header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, put.statusCode());
    }

    @After
    public void stop() {
        RxJavaPlugins.reset();
        if (backend != null) backend.stop();
    }

    @Test
    public void aPickedCountryIsKeptOnceConfirmed() throws Exception {
        CountrySelectionActivity activity = Robolectric.buildActivity(CountrySelectionActivity.class).setup().get();

        activity.findViewById(R.id.countrySelectionEditText).performClick();
        Fragment sheet = null;
        RecyclerView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            sheet = activity.getSupportFragmentManager().findFragmentByTag("country_selector");
            list = sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(R.id.recyclerView);
        }
        list.scrollToPosition(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();

        View continueButton = activity.findViewById(R.id.continueButton);
        assertTrue(continueButton.isEnabled());
        continueButton.performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("gb", ((AppComponent3) App.appComponent).threadPoolProvider.get().getRegion());
    }
}
