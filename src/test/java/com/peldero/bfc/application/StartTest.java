package com.peldero.bfc.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.di.AppComponent3;
import backend.ReplacementBackend;
import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity;
import com.peldero.bfc.ui.splash.SplashActivity;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start as Android runs it: the manifest's Application (App, through TestApp), then the launcher,
 * SplashActivity, against the replacement backend on the code's config host: the splash loads the config and the
 * catalogue into the database and, on a first launch, opens the Welcome screen. Run alone it is the start command: it prints the visible texts of the screen that opens and
 * writes its picture to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    static final Path DIR = Path.of("target", "backend");
    /** What the config host serves: the sign-in pools and the oldest app version still supported. */
    public static final String CONFIG = "{\"type\":\"aws\",\"region\":\"us-east-1\",\"auth\":{\"userPoolId\":\"us-east-1_Pool1\","
            + "\"clientId\":\"client1\",\"clientSecret\":\"secret1\",\"identityPoolId\":\"us-east-1:pool\"},\"app\":{\"endpoint\":\"api.service.example\"},"
            + "\"features\":{\"bfc\":{\"android\":{\"oldestSupported\":\"1.0.0\"}}}}";
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        // Port 443, as the code calls its hosts (the hosts file maps them here).
        backend = ReplacementBackend.start(443, DIR);
        backend.useAsTrustStore(DIR);
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    public static void put(String path, String body) throws Exception {
        put(path, body, null);
    }

    public static void put(String path, String body, String token) throws Exception {
        send("PUT", path, body, token);
    }

    /** Empty medicine, unit and symptom catalogues, for a start that downloads them. */
    public static void emptyCatalogues() throws Exception {
        put("/mobile/resources/bfc?path=/app/medicines.json", "{\"medicines\":[]}");
        put("/mobile/resources/bfc?path=/app/medicine_units.json", "{\"medicine_units\":[]}");
        put("/mobile/resources/bfc?path=/app/symptoms.json", "{\"symptoms\":[]}");
    }

    /** Sends a document to the replacement backend, with the Authorization that a closed path needs. */
    public static void send(String method, String path, String body, String token) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://prov1.service.example" + path).openConnection();
        // The server's own trust store: the JVM's default TLS context may predate it.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("trust.p12"))) { trust.load(in, "changeit".toCharArray()); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        c.setSSLSocketFactory(context.getSocketFactory());
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", token);
        try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        assertEquals(200, c.getResponseCode());
    }

    /** Runs posted and background work until the activity starts another one. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started from " + activity.getClass().getSimpleName());
    }

    @Test
    public void firstLaunchShowsTheSplashThenWelcome() throws Exception {
        put("/prov/therms/prod-na", CONFIG);
        put("/mobile/resources/bfc?path=/app/medicines.json", "{\"medicines\":[{\"id\":\"c1\",\"active\":\"true\",\"name\":\"Pain\","
                + "\"items\":[{\"id\":\"m1\",\"active\":\"true\",\"name\":\"Paracetamol\"}]}]}");
        put("/mobile/resources/bfc?path=/app/medicine_units.json", "{\"medicine_units\":[{\"id\":\"u1\",\"active\":true,\"name\":\"ml\"}]}");
        put("/mobile/resources/bfc?path=/app/symptoms.json", "{\"symptoms\":[]}");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = show(welcome);
        assertTrue(texts.toString(), texts.size() >= 2);
        // The config is the first thing the app asks for (work left over from an earlier test may post beside it).
        assertTrue(backend.log.toString(), backend.log.stream().filter(l -> l.startsWith("GET")).findFirst().get().startsWith("GET /prov/therms/prod-na"));
        // The catalogue that the splash downloads lands in the database.
        assertEquals("Paracetamol", ((AppComponent3) App.appComponent).medicationRepositoryProvider.get().searchMedications("").get(0).getTranslations().values().iterator().next());
    }

    /** Prints the screen's visible texts and writes its picture. */
    static List<String> show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts);
        int width = root.getWidth() > 0 ? root.getWidth() : 1080, height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Files.createDirectories(Path.of("target", "start"));
        try (FileOutputStream out = new FileOutputStream("target/start/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts;
    }

    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
