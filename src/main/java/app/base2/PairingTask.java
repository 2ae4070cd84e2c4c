/*
 * Asks the user about a firmware update that did not finish, for one paired device. Kind 0 only
 * reposts the same activity and device as a kind 1 task on the main looper. Any other kind builds
 * the title, message and yes/no labels from resources and opens a confirm dialog on the activity.
 * The dialog gets three actions: a no-op lambda, a ClearPendingFlagAction for the activity and a
 * FirmwareUpdateAction for the activity and device.
 */
package app.base2;

import android.os.Handler;
import android.os.Looper;

import app.clinical.PairedDevice;
import com.peldero.bfc.extensions.ActivityExtensionsKt;
import com.kaz.braunthermometer.R;

public final class PairingTask implements Runnable {
    public final int kind;
    public final BaseActivity activity;
    /**
     * Required non-null; carried into the reposted task and then into FirmwareUpdateAction.
     */
    public final PairedDevice pairedDevice;

    public PairingTask(BaseActivity baseActivity, PairedDevice pairedDevice, int i) {
        this.kind = i;
        this.activity = baseActivity;
        this.pairedDevice = pairedDevice;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseActivity poster = this.activity;
                PairedDevice pending = this.pairedDevice;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(poster, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pending, "$pairedDevice");
                // The reposted task runs on the main thread, where the dialog is then shown.
                new Handler(Looper.getMainLooper()).post(new PairingTask(poster, pending, 1));
                return;
            default:
                BaseActivity host = this.activity;
                PairedDevice device = this.pairedDevice;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(device, "$pairedDevice");
                String title = host.getString(R.string.fw_update_incomplete);
                String message = host.getString(R.string.fw_update_incomplete_info);
                String yesText = host.getString(R.string.common_yes);
                String noText = host.getString(R.string.common_no);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.fw_update_incomplete_info)");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(yesText, "getString(R.string.common_yes)");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(noText, "getString(R.string.common_no)");
                // The lambda returns Unit.INSTANCE and does nothing else.
                ActivityExtensionsKt.showConfirmDialog(host, message, yesText, noText, false, false, title, () -> kotlin.Unit.INSTANCE, new ClearPendingFlagAction(host), new FirmwareUpdateAction(host, device));
                return;
        }
    }
}
