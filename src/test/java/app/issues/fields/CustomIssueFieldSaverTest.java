/*
 * Saves a map of custom issue fields into key-value settings and reads the stored list back from
 * the settings' store under key_custom_issue_field_storage. Only complete fields are expected to
 * be kept, each using the first array element as its value and the rest as options. An empty map
 * is expected to remove the key.
 */
package app.issues.fields;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.core.ServiceRef;
import issues.IssueField;
import storage.KeyValueSettings;
import storage.KeyValueStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Custom issue fields are kept only with a key, a value and at least one option; none left clears them. */
@RunWith(RobolectricTestRunner.class)
public class CustomIssueFieldSaverTest {
    @Test
    public void keepsCompleteFieldsAndClearsWhenNoneAreLeft() {
        KeyValueSettings settings = new KeyValueSettings(RuntimeEnvironment.getApplication());
        FieldStorageHolder holder = new FieldStorageHolder(new ServiceRef(settings, 0));
        Map<String, String[]> fields = new HashMap<>();
        fields.put("device", new String[] {"thermometer", "ear", "forehead"});
        // A blank key, a blank value and a value without options are each expected to be dropped,
        // leaving only device.
        fields.put(" ", new String[] {"x", "y"});
        fields.put("blank", new String[] {" ", "y"});
        fields.put("alone", new String[] {"value"});

        new CustomIssueFieldSaver(holder, fields).execute();
        List<IssueField> kept = (List<IssueField>) ((KeyValueStore) settings.store).get("key_custom_issue_field_storage");
        assertEquals(1, kept.size());
        assertEquals("device", kept.get(0).key);
        // For device, thermometer is the value, and ear and forehead become the options.
        assertEquals("thermometer", kept.get(0).value);
        assertArrayEquals(new String[] {"ear", "forehead"}, kept.get(0).options);

        new CustomIssueFieldSaver(holder, new HashMap<>()).execute();
        assertNull(((KeyValueStore) settings.store).get("key_custom_issue_field_storage"));
    }
}
