package jobs.profiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.Timeline;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.onboarding.profile.AddProfilesActivity;
import com.peldero.bfc.ui.onboarding.profile.NewProfileActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * C1: onboarding's profile list shows the stored profiles and opens one in the new-profile form. Next (recording the
 * step through UserService.setFinishedOnboardingStep) asks the backend for the signed-in user and is not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingProfilesJobTest {
    @Test
    public void listShowsTheStoredProfileAndOpensIt() {
        Timeline t = Seed.profile("Ada");
        AddProfilesActivity activity = Robolectric.buildActivity(AddProfilesActivity.class).setup().get();
        Seed.settle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        Seed.row(list, "Ada").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(t.uuid, next.getStringExtra("TIMELINE_UUID_PARAM"));
    }
}
