/*
 * Shows error banners through the banner host utility on a stub host whose root is a plain
 * RelativeLayout, then inspects the view tree. A failure caused by an unknown host is expected to
 * show the network error code's name in the errorMessage view and to raise the host's error banner
 * count to one. An ErrorException built as silent is expected to add no view.
 */
package app.device.banner;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kaz.braunthermometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.UnknownHostException;
import java.util.List;

import app.clinical.PairedDevice;
import app.errors.ErrorCode;
import app.errors.ErrorException;
import ble.device.FinalTemp;

@RunWith(RobolectricTestRunner.class)
public class ErrorBannerTest {

    /** A failed host lookup shows as the network error in the host's layout; a silent error shows nothing. */
    @Test
    public void errorBannerShowsNetworkErrorAndSkipsSilentOnes() {
        RelativeLayout root = new RelativeLayout(RuntimeEnvironment.getApplication());
        Host host = new Host(root);
        // The network error is expected even though UnknownHostException is only the cause, one
        // level below the RuntimeException.
        BannerHost.BannerHostUtil.showErrorBanner(host, new RuntimeException(new UnknownHostException()));
        TextView message = root.findViewById(R.id.errorMessage);
        assertEquals(ErrorCode.NetworkConnectionError.name(), message.getText().toString());
        assertEquals(1, host.errorBanners);

        // Clearing the root first makes the next assertion count only views added by the second
        // call.
        root.removeAllViews();
        BannerHost.BannerHostUtil.showErrorBanner(host, new ErrorException(ErrorCode.GeneralError, null, true, 0, null));
        assertEquals(0, root.getChildCount());
    }

    /** An attached host with no anchor: banners go into its root view. */
    static class Host implements BannerHost {
        final View root;
        /**
         * Counts onErrorBannerShown calls, so the test can tell a shown error banner apart from a
         * skipped one.
         */
        int errorBanners;
        Host(View root) { this.root = root; }
        @Override public View getRootView() { return root; }
        @Override public View getAnchorView() { return null; }
        @Override public boolean isAttached() { return true; }
        @Override public void setAttached(boolean attached) {}
        @Override public boolean isProgressVisible() { return false; }
        @Override public void setProgressVisible(boolean visible) {}
        @Override public void onErrorBannerShown() { errorBanners++; }
        @Override public void onBannerShown() {}
        @Override public void onAssignClicked() {}
        @Override public void setRefreshing(boolean refreshing) {}
        @Override public boolean hasPendingMeasurement() { return false; }
        @Override public void showError(Throwable error) {}
        @Override public void removePendingBanner() {}
        @Override public void showErrorBanner(Throwable exception) {}
        @Override public void onDevicesFound(List<PairedDevice> devices) {}
        @Override public void onDeviceSelected(PairedDevice device) {}
        @Override public void onDeviceRemoved(PairedDevice device) {}
        @Override public void onPairingResult(PairedDevice device, FinalTemp result) {}
        @Override public void onError(Exception reason) {}
    }
}
