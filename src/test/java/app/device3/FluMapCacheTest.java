/*
 * Puts a timestamp into the plain flumapdata preferences and constructs the cache once. It expects
 * the plain file to be emptied while a second cache still reads 42, so the move happens during
 * construction and the value outlives the instance.
 */
package app.device3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import keystore.SoftAndroidKeyStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flu map cache takes over what the plain preferences held and keeps it encrypted. */
@RunWith(RobolectricTestRunner.class)
public class FluMapCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void plainValuesMoveIntoTheEncryptedStore() {
        // Must run before any cache is built, since construction already writes to the encrypted
        // store.
        SoftAndroidKeyStore.install();
        context.getSharedPreferences("flumapdata", Context.MODE_PRIVATE).edit().putLong("fluMapTimestamp", 42L).commit();

        new FluMapCache(context, new DisabledLogger());

        assertTrue(context.getSharedPreferences("flumapdata", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(42L, new FluMapCache(context, new DisabledLogger()).getTimestamp());
    }
}
