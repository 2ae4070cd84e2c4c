/*
 * Writes the device uuid through one store, then reads it through a new store over a new
 * SecureUserStore, so only what reached the preferences counts. Setting an empty string afterwards
 * is expected to leave no value, read back as null.
 */
package app.device3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import app.prefs.SecureUserStore;
import keystore.SoftAndroidKeyStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device uuid sits in the encrypted preferences and outlives the store that wrote it. */
@RunWith(RobolectricTestRunner.class)
public class SecureDeviceUuidStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, since every store here writes through encrypted preferences that
     * depend on the key store.
     */
    @Before
    public void installKeyStore() {
        SoftAndroidKeyStore.install();
    }

    @Test
    public void valueSurvivesANewStore() {
        new SecureDeviceUuidStore(new SecureUserStore(context)).setDeviceUuid("device-1");

        assertEquals("device-1", new SecureDeviceUuidStore(new SecureUserStore(context)).getDeviceUuid());
    }

    @Test
    public void emptyValueRemovesTheKey() {
        SecureDeviceUuidStore store = new SecureDeviceUuidStore(new SecureUserStore(context));
        store.setDeviceUuid("device-1");
        store.setDeviceUuid("");

        assertNull(new SecureDeviceUuidStore(new SecureUserStore(context)).getDeviceUuid());
    }
}
