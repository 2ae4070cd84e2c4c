package jobs.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.reminders.RemindersActivity;
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** F3: a profile's reminders list, empty at first, opens the fever-check reminder editor for that profile. */
@RunWith(RobolectricTestRunner.class)
public class RemindersListTest {
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void emptyListOpensTheFeverCheckEditor() {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra("TIMELINE_ID", timeline).putExtra("TIMELINE_FIRST_NAME", "Mia");
        RemindersActivity activity = Robolectric.buildActivity(RemindersActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TextView empty = activity.findViewById(R.id.remindersEmptyText);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(empty.getText().toString().contains("Mia"));

        activity.findViewById(R.id.remindersTemperatureCheckButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeverCheckReminderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(timeline, next.getStringExtra("TIMELINE_ID"));
    }
}
