package jobs.profiles;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import app.clinical.Timeline;
import app.clinical.User;
import backend.ReplacementBackend;
import cognito.CognitoStandIn;
import com.google.android.material.textfield.TextInputLayout;
import com.peldero.bfc.application.StartTest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.NumberPicker;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import jobs.account.SignUpTest;
import org.robolectric.shadows.ShadowDialog;
import app.di.AppComponent3;
import com.peldero.bfc.application.App;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.robolectric.shadows.ShadowLooper;

/** The profile tests' steps: stored profiles and doctors, the backend and the signed-in user, and the waits and look-ups on screens. */
final class Seed {
    private Seed() { }

    static AppComponent3 graph() {
        return (AppComponent3) App.appComponent;
    }

    /** A profile stored through the app's own timeline manager, as a sync from the server leaves it. */
    static Timeline profile(String firstName) {
        long now = System.currentTimeMillis();
        Timeline t = new Timeline(UUID.randomUUID().toString(), firstName, "Lovelace", "owner", now, now,
                1_262_304_000_000L, null, "12345", "FEMALE", 1L, 1L, 1L, "", 0.0, 0.0, 0L, 1L, "#FF0000");
        graph().timelineManagerProvider.get().insert(t);
        return t;
    }

    static final String EMAIL = "ada@example.org";

    /** The backend on port 443 (as the code calls it) with the served config, trusting the sign-in stand-in's tokens. */
    static ReplacementBackend backend(CognitoStandIn signIn) throws Exception {
        ReplacementBackend backend = ReplacementBackend.startTrusted();
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
        backend.acceptTokensOf(signIn::issued);
        return backend;
    }

    /** A user with the given finished onboarding steps, kept at the backend and signed in through the app. */
    static void signIn(ReplacementBackend backend, CognitoStandIn signIn, String steps) throws Exception {
        backend.allowToken("seed");
        put("/therms/user/current", "{\"id\":\"u1\",\"when\":\"1\",\"firstName\":\"Ada\",\"lastName\":\"Lovelace\",\"email\":\""
                + EMAIL + "\",\"country\":\"US\",\"finishedOnboardingSteps\":\"" + steps + "\"}");
        SignUpTest.confirmedAccount(signIn, EMAIL, "Secret-123");
        graph().sessionStoreProvider.get().signInObservable(EMAIL, "Secret-123").blockingGet();
        graph().onboardingServiceProvider.get().getUserRepository().saveUserLocally(new User("u1", 1L, 1L, 1L, "Ada", "Lovelace",
                EMAIL, "UTC", "en", "US", null, null, null, steps, null, null, null, 0L, null));
    }

    /** A doctor stored through the app's own doctor store, as the doctor form stores one. */
    static String doctor(String name) {
        return graph().timelineSyncProvider.get().createTimeline(null, java.util.Collections.emptyList(), name, "", "", "", "", "", "").getUuid();
    }

    /** The stored profile kept at the backend too, as a synced profile is, with no related profiles; the user keeps one doctor there. */
    static void atBackend(Timeline t) throws Exception {
        String body = "{\"id\":\"" + t.uuid + "\",\"firstName\":\"" + t.firstName + "\"}";
        send("POST", "/therms/timelines", body);
        // Once more, so the backend's version (1) is the stored one's.
        send("PUT", "/therms/timelines/" + t.uuid, body);
        send("PUT", "/therms/timelines/" + t.uuid + "/related", "[]");
        send("POST", "/therms/user/hcps", "{\"id\":\"d0\",\"name\":\"Dr Who\"}");
    }

    /** Runs posted work until the condition holds (background and network work done), failing after 15 s. */
    static void until(java.util.function.BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("not reached: " + what);
    }

    /** Waits up to 15 s until the backend has received a request of the app (not the seed's) starting with the given text. */
    static void awaitRequest(ReplacementBackend backend, String start) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            synchronized (backend) {
                if (backend.log.stream().anyMatch(r -> r.startsWith(start) && !r.endsWith(" seed"))) return;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        throw new AssertionError("no " + start + " in " + backend.log);
    }

    private static void put(String path, String body) throws Exception {
        send("PUT", path, body);
    }

    private static void send(String method, String path, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://api.service.example" + path).openConnection();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("target", "backend", "trust.p12"))) { trust.load(in, "changeit".toCharArray()); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        c.setSSLSocketFactory(context.getSocketFactory());
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "seed");
        try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        if (c.getResponseCode() != 200) throw new AssertionError(method + " " + path + ": " + c.getResponseCode());
    }

    /** The text field under a view (a form list laid out first) whose hint starts with the given text. */
    static EditText field(View v, String hint) {
        if (v instanceof RecyclerView) {
            v.measure(0, 0);
            v.layout(0, 0, 1080, 8000);
        }
        if (v instanceof TextInputLayout && String.valueOf(((TextInputLayout) v).getHint()).startsWith(hint)) {
            return ((TextInputLayout) v).getEditText();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = fieldOrNull(((ViewGroup) v).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        throw new AssertionError("no field " + hint + " in " + texts(v));
    }

    private static EditText fieldOrNull(View v, String hint) {
        try { return field(v, hint); } catch (AssertionError e) { return null; }
    }

    /** Fills a profile form as a user does: first name typed, birth date (March 2015) and gender picked in their dialogs. */
    static void fillProfile(androidx.fragment.app.FragmentActivity activity, RecyclerView form, String firstName) {
        type(field(form, activity.getString(com.kaz.braunthermometer.R.string.first_name)), firstName);
        tap(field(form, activity.getString(com.kaz.braunthermometer.R.string.date_of_birth)));
        ShadowLooper.idleMainLooper();
        ViewGroup monthAndYear = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((NumberPicker) monthAndYear.getChildAt(0)).setValue(java.util.Calendar.MARCH);
        ((NumberPicker) monthAndYear.getChildAt(1)).setValue(2015);
        confirmDialog();
        tap(field(form, activity.getString(com.kaz.braunthermometer.R.string.gender)));
        ShadowLooper.idleMainLooper();
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("gender_selector").requireView();
        tap(row(sheet.findViewById(com.kaz.braunthermometer.R.id.recyclerView), activity.getString(com.kaz.braunthermometer.R.string.female)));
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the dialog shown last (the date picker) with its positive button. */
    static void confirmDialog() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            tap(((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        } else {
            tap(((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets io()/computation() work finish and runs what it posted to the main thread. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The texts shown under a view, depth first. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A recycled row keeps the text of a view that it now hides.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Lays the list out and returns the row that shows the text. */
    static View row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String shown : texts(list.getChildAt(i))) {
                if (shown.contains(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list) + " (" + list.getAdapter().getItemCount() + " items)");
    }
}
