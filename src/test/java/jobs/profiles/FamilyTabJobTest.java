package jobs.profiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.Timeline;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C5: the Family tab lists both stored family members; a tap on one opens that profile. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTabJobTest {
    @Test
    public void listsTheMembersAndOpensOne() {
        Timeline t = Seed.profile("Ada");
        Seed.profile("Grace");
        MainNavActivity activity = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigationFamilyInfo);
        Seed.settle();

        Seed.row(activity.findViewById(R.id.familyInfoRecyclerView), "Grace");
        Seed.row(activity.findViewById(R.id.familyInfoRecyclerView), "Ada").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(t.uuid, next.getStringExtra("TIMELINE_UUID_PARAM"));
    }
}
