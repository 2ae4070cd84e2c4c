package app.base2;

import app.clinical.PairedDevice;
import com.peldero.bfc.ui.fwupdate.update.FirmwareUpdateActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Confirm callback of the incomplete firmware update question (see PairingTask): opens the
 * firmware update screen for the device, as DeviceDetails' update button does.
 */
public final class FirmwareUpdateAction implements Function0<Unit> {
    public final BaseActivity activity;
    public final PairedDevice pairedDevice;

    public FirmwareUpdateAction(BaseActivity activity, PairedDevice pairedDevice) {
        this.activity = activity;
        this.pairedDevice = pairedDevice;
    }

    @Override
    public Unit invoke() {
        FirmwareUpdateActivity.Companion.start(this.activity, this.pairedDevice.getUUID());
        return Unit.INSTANCE;
    }
}
