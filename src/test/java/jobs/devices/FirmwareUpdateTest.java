package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.fwupdate.instructions.FirmwareUpdateInitialInstructionsActivity;
import com.peldero.bfc.ui.fwupdate.troubleshoot.TroubleshootActivity;
import com.peldero.bfc.ui.fwupdate.update.FirmwareUpdateActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** D5 Firmware update: instructions, the update screen (stopped at the device edge), then troubleshooting. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    @Test
    public void anUpdateThatCannotReachTheDeviceOffersTroubleshooting() throws Exception {
        Intent start = new Intent().putExtra("pairedDeviceUuid", "device-1");
        FirmwareUpdateInitialInstructionsActivity instructions = Robolectric.buildActivity(
                FirmwareUpdateInitialInstructionsActivity.class, start).setup().get();
        instructions.findViewById(R.id.nextButton).performClick();
        Intent update = shadowOf(instructions).getNextStartedActivity();
        assertEquals(FirmwareUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("device-1", update.getStringExtra("pairedDeviceUuid"));
        assertTrue(instructions.isFinishing());

        // No thermometer can be had: the update stops at the device and the screen offers the ways out.
        FirmwareUpdateActivity screen = Robolectric.buildActivity(FirmwareUpdateActivity.class, update).setup().get();
        View troubleshoot = screen.findViewById(R.id.troubleshootButton);
        for (int i = 0; i < 100 && troubleshoot.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, troubleshoot.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contactUsButton).getVisibility());

        troubleshoot.performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(TroubleshootActivity.class.getName(), help.getComponent().getClassName());
        TroubleshootActivity troubleshootScreen = Robolectric.buildActivity(TroubleshootActivity.class, help).setup().get();
        assertTrue(!troubleshootScreen.isFinishing());
    }
}
