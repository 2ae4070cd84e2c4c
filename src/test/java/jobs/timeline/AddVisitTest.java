/*
 * Fills the add-visit form without its pickers and checks that the visit is stored for the
 * profile. The save button starts disabled. The doctor and appointment callbacks are invoked
 * directly, with a new doctor and a date two days ahead, after which save is enabled. After
 * saving, the test waits, drains the main looper, reads all stored visits and checks the dialog
 * that follows.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import app.clinical.Doctor;
import app.clinical.DoctorVisitLog;
import app.ui.visit.AppointmentDateLambda;
import app.ui.visit.DoctorSelectedLambda;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.visit.AddVisitActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** F2: a medical visit with a doctor and an appointment date, without a reminder, lands in the timeline. */
@RunWith(RobolectricTestRunner.class)
public class AddVisitTest {
    /**
     * Inline IO scheduling for the save; the reset undoes it.
     */
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void visitIsSavedToTheTimeline() throws Exception {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra("TIMELINE_UUID_PARAM", timeline);
        AddVisitActivity activity = Robolectric.buildActivity(AddVisitActivity.class, intent).setup().get();
        assertTrue(!activity.findViewById(R.id.addToTimeline).isEnabled());

        // The doctor search sheet and the date picker hand their choices to these callbacks.
        new DoctorSelectedLambda(activity).invoke(new Doctor("", null, Collections.emptyList(), "Dr. Lee", "Main St 1",
                null, "Pediatrics", "", null, null, null, 0L, 0L, 0L));
        Calendar appointment = Calendar.getInstance();
        // Two days ahead keeps the appointment in the future.
        appointment.add(Calendar.DAY_OF_MONTH, 2);
        new AppointmentDateLambda(activity).invoke(appointment);
        // Save is enabled only once both a doctor and a date have been given.
        assertTrue(activity.findViewById(R.id.addToTimeline).isEnabled());
        tap(activity.findViewById(R.id.addToTimeline));
        // Pauses half a second before draining the main looper; the assertions below read the
        // store directly, so they rely on the save having finished by then.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        List<DoctorVisitLog> visits = Profiles.graph().timelineRepositoryProvider.get().getDoctorVisits().getDb()
                .getSessionDao().observeAll().executeAsList();
        assertEquals(1, visits.size());
        assertEquals(timeline, visits.get(0).getTimelineUuid());
        // The doctor was new, so the screen offers to add the doctor's details before it closes.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer != null && offer.isShowing());
    }
}
