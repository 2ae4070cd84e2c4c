package helpdesk;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.kaz.braunthermometer.R;

import fragments.SupportFragment;

/**
 * The helpdesk's one host screen: a frame holding the support screen, which is opened with this
 * activity's extras (the mode, and the FAQ section's publish id when one is asked for).
 */
public class SupportActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.support_fragment_container);
        setContentView(container);
        // After a restart the fragment manager puts the support screen back itself.
        if (savedInstanceState == null) {
            SupportFragment fragment = new SupportFragment();
            Bundle extras = getIntent().getExtras();
            fragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.support_fragment_container, fragment, "SupportFragment")
                    .commit();
        }
    }
}
