package jobs.timeline;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.reminder.AddReminderActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F7: the add-reminder screen is a placeholder that says its flow is still to come. */
@RunWith(RobolectricTestRunner.class)
public class AddReminderPlaceholderTest {
    @Test
    public void showsTheWorkInProgressText() {
        // No intent is passed, so the screen is built without any timeline id.
        AddReminderActivity activity = Robolectric.buildActivity(AddReminderActivity.class).setup().get();

        assertEquals("Adding reminder flow - work in progress / todo",
                ((TextView) activity.findViewById(R.id.todoText)).getText().toString());
    }
}
