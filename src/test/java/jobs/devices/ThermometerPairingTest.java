package jobs.devices;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.clinical.PairedDevice;
import app.clinical.User;
import app.di.AppComponent3;
import backend.ReplacementBackend;
import android.view.View;
import android.bluetooth.le.ScanCallback;
import java.util.ArrayList;
import ble.device.DeviceModel;
import ble.service.RecoveryDigitsType;
import cognito.CognitoStandInRule;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.ble.pairing.PairingActivity;
import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity;
import com.peldero.bfc.ui.onboarding.pairing.OnboardingPairingActivity;
import com.peldero.bfc.ui.connectivity.NetworkCheckActivity;
import data.pairing.PairedDeviceStore;
import jobs.account.SignUpTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import thermometer.ThermometerStandIn;

/** D1 Pair a thermometer, to its end: from the model cards through the checks, the pairing screen finds the stand-in thermometer (TS7, TS4), proves its keys (from the service, or recovered with the digits it shows) and stores it. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerPairingTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    private static final String EMAIL = "ada@example.org";
    private static final String MAC = "C0:FF:EE:00:00:01";
    private static final String AUTH_KEY = "000102030405060708090a0b0c0d0e0f";
    private static final String ENC_KEY = "f0e0d0c0b0a090807060504030201000";
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = ReplacementBackend.startTrusted();
        backend.acceptTokensOf(signInService.standIn::issued);
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
        SignUpTest.confirmedAccount(signInService.standIn, EMAIL, "Secret-123");
        component().sessionStoreProvider.get().signInObservable(EMAIL, "Secret-123").blockingGet();
        component().onboardingServiceProvider.get().getUserRepository().saveUserLocally(new User("u1", 0L, 1L, 1L, "Ada", "Lovelace",
                EMAIL, "UTC", "en", "US", null, null, null, "CreateProfiles,PairDevice", "u1", null, null, 0L, null));
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    private static AppComponent3 component() {
        return (AppComponent3) App.appComponent;
    }

    /**
     * Opens the pairing screen of the thermometer's model and pairs it (see pairFromThePowerStep);
     * the screen.
     */
    static PairingActivity pairThroughTheScreen(DeviceModel model, ThermometerStandIn thermometer, String digits) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        // The model cards that the device tab's Pair your thermometer opens (DeviceTabTest), the
        // network check, then the permission check (permissions granted and the radio on) that
        // moves on to the pairing screen by itself.
        OnboardingPairingActivity cards = Robolectric.buildActivity(OnboardingPairingActivity.class,
                new Intent().putExtra("isOnboardingBooleanKey", false)).setup().get();
        tap(cards.findViewById(model == DeviceModel.TS7 ? R.id.TS7Button : R.id.TS3Button));
        ShadowActivity.IntentForResult check = null;
        for (int i = 0; i < 100 && check == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            check = shadowOf(cards).getNextStartedActivityForResult();
        }
        assertEquals(NetworkCheckActivity.class.getName(), check.intent.getComponent().getClassName());
        shadowOf(cards).receiveResult(check.intent, Activity.RESULT_OK, new Intent());
        Intent permissions = shadowOf(cards).getNextStartedActivity();
        PairingPermissionCheckActivity permissionCheck = Robolectric.buildActivity(PairingPermissionCheckActivity.class, permissions).setup().get();
        Intent intent = shadowOf(permissionCheck).getNextStartedActivity();
        assertEquals(model, intent.getSerializableExtra("supportedDeviceType"));
        assertTrue(permissionCheck.isFinishing());
        PairingActivity screen = Robolectric.buildActivity(PairingActivity.class, intent).setup().get();
        pairFromThePowerStep(screen, thermometer, digits);
        return screen;
    }

    /**
     * Continue on the screen's first step; the thermometer answers the search; the digits are
     * typed into the digits step when the screen shows it; until the screen shows the pairing's
     * end (success, failure or recovery failure).
     */
    static void pairFromThePowerStep(PairingActivity screen, ThermometerStandIn thermometer, String digits) throws Exception {
        assertTrue(screen.findViewById(R.id.powerContainer).isShown());
        tap(screen.findViewById(R.id.powerContinueButton));
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        View digitsStep = screen.findViewById(R.id.digitsInputContainer);
        // Pairing runs on the app's background scopes; each step shows its panel.
        for (int i = 0; i < 400 && !ended(screen); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (screen.findViewById(R.id.searchContainer).isShown()) {
                for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) thermometer.advertiseTo(adapter, callback);
            }
            if (digits != null && digitsStep.isShown() && screen.getViewModel().getServices().getBleService().getPairingUseCase()
                    .getCallbacks().containsKey(RecoveryDigitsType.TSRecoveryDigits)) {
                type(digitsStep.findViewById(R.id.ts7RecoveryDigitsEditText), digits);
                View submit = digitsStep.findViewById(R.id.submitTs7RecoveryDigitsButton);
                assertTrue(submit.isEnabled());
                tap(submit);
            }
        }
    }

    private static boolean ended(PairingActivity screen) {
        return screen.findViewById(R.id.successContainer).isShown() || screen.findViewById(R.id.failContainer).isShown()
                || screen.findViewById(R.id.recoveryFailContainer).isShown();
    }

    /** Whether the service got a request whose line ("METHOD path token") holds this. */
    private boolean requested(String part) {
        synchronized (backend) {
            return backend.log.stream().anyMatch(r -> r.contains(part));
        }
    }

    /** The device stored under this MAC, or null. */
    static PairedDevice stored(String mac) {
        PairedDeviceStore store = component().bleSyncServiceProvider.get().getPairedDeviceStore();
        return store.getDatabase().getConsentDao().findByKey(mac).executeAsOneOrNull();
    }

    private void keysAtTheService(String sku) {
        backend.keep("/mobile/devices/auth/" + MAC, "{\"mac\":\"" + MAC + "\",\"factoryAuthKey\":\"" + AUTH_KEY
                + "\",\"factoryEncKey\":\"" + ENC_KEY + "\",\"sku\":\"" + sku + "\",\"hardwareVersion\":\"2\"}");
    }

    @Test
    public void aTs7WithCloudKeysIsPairedAndStoredWithThem() throws Exception {
        keysAtTheService("TS7-1");
        ThermometerStandIn thermometer = ThermometerStandIn.ts7(MAC, AUTH_KEY, ENC_KEY);

        PairingActivity screen = pairThroughTheScreen(DeviceModel.TS7, thermometer, null);
        PairedDevice paired = stored(MAC);

        assertTrue(screen.findViewById(R.id.successContainer).isShown());
        assertNotNull(paired);
        assertTrue(thermometer.authorized());
        assertEquals(AUTH_KEY, paired.getChallengeKey());
        assertEquals(ENC_KEY, paired.getEncryptionKey());
        assertEquals("sn-000123", paired.getSerialNumber());
        assertEquals("TS7+", paired.getModel());
        assertEquals(Long.valueOf(87), paired.getLastBatteryLevelPercent());
        assertEquals("1", paired.getDeviceId());
        assertEquals("TS7-1", paired.getDeviceSku());
    }

    @Test
    public void aTs4WithCloudKeysIsPairedAndStoredWithThem() throws Exception {
        keysAtTheService("TS4-1");
        ThermometerStandIn thermometer = ThermometerStandIn.ts4(MAC, AUTH_KEY, ENC_KEY);

        PairingActivity screen = pairThroughTheScreen(DeviceModel.TS4, thermometer, null);
        PairedDevice paired = stored(MAC);

        assertTrue(screen.findViewById(R.id.successContainer).isShown());
        assertNotNull(paired);
        assertTrue(thermometer.authorized());
        assertEquals(ENC_KEY, paired.getEncryptionKey());
        assertEquals("IRT3575", paired.getModel());
        // TS4 reports no battery: the protocol gives it as full.
        assertEquals(Long.valueOf(100), paired.getLastBatteryLevelPercent());
        assertEquals("1.0.4", paired.getFirmwareVersion());
    }

    @Test
    public void aTs7ThatRejectsItsCloudKeysIsPairedThroughKeyRecoveryAfterAWrongAttempt() throws Exception {
        // The service's keys are stale: the device answers the challenge with its own.
        backend.keep("/mobile/devices/auth/" + MAC, "{\"factoryAuthKey\":\"" + ENC_KEY + "\",\"factoryEncKey\":\"" + AUTH_KEY
                + "\",\"sku\":\"TS7-1\",\"hardwareVersion\":\"2\"}");
        ThermometerStandIn thermometer = ThermometerStandIn.ts7(MAC, AUTH_KEY, ENC_KEY);

        // Wrong digits: the service's refusal shows the recovery failure; nothing is stored.
        PairingActivity screen = pairThroughTheScreen(DeviceModel.TS7, thermometer, "000000");
        assertTrue(screen.findViewById(R.id.recoveryFailContainer).isShown());
        assertNull(stored(MAC));
        assertTrue(requested("PUT /mobile/devices/auth/recover "));
        assertFalse(backend.doc("/mobile/devices/auth/" + MAC).contains("alternate"));

        // Try again, with the digits the device shows.
        tap(screen.findViewById(R.id.paringRecoveryTryAgainButton));
        pairFromThePowerStep(screen, thermometer, thermometer.displayedDigits);
        PairedDevice paired = stored(MAC);

        assertTrue(screen.findViewById(R.id.successContainer).isShown());
        assertNotNull(paired);
        assertEquals(AUTH_KEY, paired.getChallengeKey());
        assertEquals(ENC_KEY, paired.getEncryptionKey());
        // The service opened the device's sealed keys with the digits and keeps them as the device's alternate keys.
        String kept = backend.doc("/mobile/devices/auth/" + MAC);
        assertTrue(kept, kept.contains("\"alternateAuthKey\":\"" + AUTH_KEY + "\""));
        assertTrue(kept, kept.contains("\"alternateEncKey\":\"" + ENC_KEY + "\""));
    }

    @Test
    public void keysRecoveredEarlierAreUsedBeforeTheFactorysWithoutAskingForDigits() throws Exception {
        // The service holds the device's alternate keys (from an earlier recovery) beside its stale factory keys.
        backend.keep("/mobile/devices/auth/" + MAC, "{\"factoryAuthKey\":\"" + ENC_KEY + "\",\"factoryEncKey\":\"" + AUTH_KEY
                + "\",\"alternateAuthKey\":\"" + AUTH_KEY + "\",\"alternateEncKey\":\"" + ENC_KEY
                + "\",\"sku\":\"TS7-1\",\"hardwareVersion\":\"2\"}");
        ThermometerStandIn thermometer = ThermometerStandIn.ts7(MAC, AUTH_KEY, ENC_KEY);

        pairThroughTheScreen(DeviceModel.TS7, thermometer, null);

        assertNotNull(stored(MAC));
        assertEquals(AUTH_KEY, stored(MAC).getChallengeKey());
        assertFalse(requested("/mobile/devices/auth/recover"));
    }
}
