/*
 * Renders a device-details screen from reactive streams, with one handler per case index. The
 * handlers show error banners, toggle a progress overlay, and fill the detail views from a
 * DeviceDetails value: name, battery, connection, sync time, identifiers, firmware and update
 * state. Other handlers close the screen after a paired-device signal, show or hide the update
 * controls, and bind the update button. Each handler works on the views of the fragment it holds,
 * looked up through findViewCached. The details handler also reads the fragment's view model and
 * its dataPrinterService.
 */
package app.devicedetails;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaz.braunthermometer.R;

import io.reactivex.rxjava3.functions.Consumer;
import app.base2.BaseActivity;
import app.clinical.PairedDevice;
import app.device.FirmwareUtils;
import app.device.banner.BannerHost;
import app.ui.pickers.ViewUtilsKt;
import ble.device.DeviceModel;
import kotlin.jvm.internal.Intrinsics;
import android.graphics.Typeface;
import android.view.View;

public final class DetailsUpdateConsumer implements Consumer {

    /**
     * Set once in the constructor. 0 takes a Throwable, 1 and 4 a Boolean, 2 DeviceDetails, 3
     * PairedDevice, and any other value takes the Boolean for the update-button click handler.
     */
    public final int caseIndex;
    public final DeviceDetailsFragment fragment;

    public DetailsUpdateConsumer(DeviceDetailsFragment deviceDetailsFragment, int i) {
        this.caseIndex = i;
        this.fragment = deviceDetailsFragment;
    }

    @Override
    public final void accept(Object obj) {
        // Only case 2 reads this flag. It starts true and is cleared when any one of the update
        // conditions fails.
        boolean updateIncomplete = true;
        switch (this.caseIndex) {
            case 0:
                DeviceDetailsFragment deviceDetailsFragment = this.fragment;
                Throwable th = (Throwable) obj;
                DeviceDetailsFragment.Companion companion = DeviceDetailsFragment.Companion;
                Intrinsics.checkNotNullParameter(deviceDetailsFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(th, "error");
                // The fragment itself is passed as the banner host, so the banner appears on this
                // screen.
                BannerHost.BannerHostUtil.showErrorBanner(deviceDetailsFragment, th);
                return;
            case 1:
                DeviceDetailsFragment deviceDetailsFragment2 = this.fragment;
                Boolean bool = (Boolean) obj;
                DeviceDetailsFragment.Companion companion2 = DeviceDetailsFragment.Companion;
                Intrinsics.checkNotNullParameter(deviceDetailsFragment2, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "progress");
                // True shows the overlay on progressLayout and false hides it. When the fragment
                // has no parent BaseActivity, neither call is made and the emission has no effect.
                if (bool.booleanValue()) {
                    BaseActivity parentBaseActivity = deviceDetailsFragment2.getParentBaseActivity();
                    if (!(parentBaseActivity == null)) {
                        parentBaseActivity.showProgress(deviceDetailsFragment2.findViewCached(R.id.progressLayout));
                        return;
                    }
                    return;
                }
                BaseActivity parentBaseActivity2 = deviceDetailsFragment2.getParentBaseActivity();
                if (!(parentBaseActivity2 == null)) {
                    parentBaseActivity2.hideProgress(deviceDetailsFragment2.findViewCached(R.id.progressLayout));
                    return;
                }
                return;
            case 2:
                DeviceDetailsFragment deviceDetailsFragment3 = this.fragment;
                DeviceDetails deviceDetails = (DeviceDetails) obj;
                DeviceDetailsFragment.Companion companion3 = DeviceDetailsFragment.Companion;
                Intrinsics.checkNotNullParameter(deviceDetailsFragment3, "this$0");
                Intrinsics.checkNotNullExpressionValue(deviceDetails, "it");
                // This name is written again further down with the model's display name, so the
                // text set here never stays on screen.
                TextView textView = (TextView) deviceDetailsFragment3.findViewCached(R.id.deviceName);
                PairedDevice pairedDevice = deviceDetails.getPairedDevice();
                textView.setText(pairedDevice.getName());
                // The battery level comes from the view model's stored details, not from the
                // DeviceDetails value just emitted.
                PairedDevice currentDevice = deviceDetailsFragment3.getViewModel().getDeviceDetails().getPairedDevice();
                Intrinsics.checkNotNullParameter(currentDevice, "<this>");
                Number number = currentDevice.getLastBatteryLevelPercent();
                // The level is truncated to a whole number before the compare. For example, 19.9
                // becomes 19, which is under 20, so it shows "low" on red. A level of 20 gives
                // "ok" on green. A null level yields null, which is not TRUE, so it also shows
                // "ok".
                Boolean valueOf = number == null ? null : Boolean.valueOf(((double) number.longValue()) < 20.0d);
                Boolean bool2 = Boolean.TRUE;
                if (Intrinsics.areEqual(valueOf, bool2)) {
                    ((TextView) deviceDetailsFragment3.findViewCached(R.id.battery)).setText(deviceDetailsFragment3.requireContext().getString(R.string.low));
                    // The text uses requireContext, which throws if the fragment is detached. The
                    // background is only skipped when getContext() returns null.
                    Context context = deviceDetailsFragment3.getContext();
                    if (context != null) {
                        ((TextView) deviceDetailsFragment3.findViewCached(R.id.battery)).setBackground(ContextCompat.getDrawable(context, R.drawable.bckg_red_6dp));
                    }
                } else {
                    ((TextView) deviceDetailsFragment3.findViewCached(R.id.battery)).setText(deviceDetailsFragment3.requireContext().getString(R.string.common_ok));
                    Context context2 = deviceDetailsFragment3.getContext();
                    if (context2 != null) {
                        ((TextView) deviceDetailsFragment3.findViewCached(R.id.battery)).setBackground(ContextCompat.getDrawable(context2, R.drawable.bckg_green_6dp));
                    }
                }
                // Connection text follows the emitted isPaired flag: "connected" in the no-fever
                // colour, otherwise "disconnected" in gray.
                if (deviceDetails.isPaired()) {
                    ((TextView) deviceDetailsFragment3.findViewCached(R.id.connectionStatus)).setText(deviceDetailsFragment3.requireContext().getString(R.string.connected));
                    Context context3 = deviceDetailsFragment3.getContext();
                    if (context3 != null) {
                        ((TextView) deviceDetailsFragment3.findViewCached(R.id.connectionStatus)).setTextColor(ContextCompat.getColor(context3, R.color.appNoFever));
                    }
                } else {
                    ((TextView) deviceDetailsFragment3.findViewCached(R.id.connectionStatus)).setText(deviceDetailsFragment3.requireContext().getString(R.string.disconnected));
                    Context context4 = deviceDetailsFragment3.getContext();
                    if (context4 != null) {
                        ((TextView) deviceDetailsFragment3.findViewCached(R.id.connectionStatus)).setTextColor(ContextCompat.getColor(context4, R.color.gray_600));
                    }
                }
                ((TextView) deviceDetailsFragment3.findViewCached(R.id.lastSync)).setText(deviceDetailsFragment3.dataPrinterService.formatSyncTime(pairedDevice.getLastSyncTimestamp()));
                ((TextView) deviceDetailsFragment3.findViewCached(R.id.serialNumber)).setText(pairedDevice.getSerialNumber());
                ((TextView) deviceDetailsFragment3.findViewCached(R.id.macAddress)).setText(pairedDevice.getMacAddress());
                ((TextView) deviceDetailsFragment3.findViewCached(R.id.firmware)).setText(pairedDevice.getFirmwareVersion());
                // Of the fields set above, only the sync time is formatted, through the fragment's
                // dataPrinterService. Serial number, MAC address and firmware are shown as they
                // come from the emitted device.
                Intrinsics.checkNotNullParameter(pairedDevice, "<this>");
                // an update counts as unfinished while a job is pending, the device is updatable and no update is running
                if (pairedDevice.getPendingJobId() == null || !FirmwareUtils.isUpdatable(pairedDevice) || FirmwareUtils.isUpdating(pairedDevice)) {
                    // Worked case: a pending job id, an updatable device and no running update
                    // keep the flag true. A null job id alone is enough to make it false.
                    updateIncomplete = false;
                }
                ((TextView) deviceDetailsFragment3.findViewCached(R.id.removeDeviceButton)).setEnabled(!updateIncomplete);
                // Both lookups return the same view. Its current typeface is kept and only the
                // style changes.
                TextView textView4 = (TextView) deviceDetailsFragment3.findViewCached(R.id.updateReady);
                TextView textView5 = (TextView) deviceDetailsFragment3.findViewCached(R.id.updateReady);
                // The label turns bold only for an unfinished update.
                textView4.setTypeface(textView5.getTypeface(), updateIncomplete ? Typeface.BOLD : Typeface.NORMAL);
                ((TextView) deviceDetailsFragment3.findViewCached(R.id.updateReady)).setText(deviceDetailsFragment3.getString(updateIncomplete ? R.string.device_details_update_incomplete : R.string.update_ready));
                // For an unfinished update, the parent activity is told about the device each time
                // details are rendered, but only if a parent BaseActivity exists.
                if (updateIncomplete) {
                    BaseActivity parentBaseActivity3 = deviceDetailsFragment3.getParentBaseActivity();
                    if (!(parentBaseActivity3 == null)) {
                        parentBaseActivity3.onDevicePaired(deviceDetails.getPairedDevice());
                    }
                }
                // The model string is compared with the TS7 model name. Every other string gets
                // the TS4 image and the TS4 display name.
                if (Intrinsics.areEqual(deviceDetailsFragment3.getViewModel().getDeviceDetails().getPairedDevice().getModel(), DeviceModel.TS7.getModelName())) {
                    ((ImageView) deviceDetailsFragment3.findViewCached(R.id.imgThermometer)).setImageDrawable(ContextCompat.getDrawable(deviceDetailsFragment3.requireContext(), R.drawable.img_device_details_ts7));
                    ((TextView) deviceDetailsFragment3.findViewCached(R.id.deviceName)).setText(deviceDetailsFragment3.getString(R.string.ts7_plus_display_name));
                } else {
                    ((ImageView) deviceDetailsFragment3.findViewCached(R.id.imgThermometer)).setImageDrawable(ContextCompat.getDrawable(deviceDetailsFragment3.requireContext(), R.drawable.img_device_details_ts4));
                    ((TextView) deviceDetailsFragment3.findViewCached(R.id.deviceName)).setText(deviceDetailsFragment3.getString(R.string.ts4_plus_display_name));
                }
                // The battery tile shows only for TS7 and is gone for all other models.
                if (!Intrinsics.areEqual(deviceDetailsFragment3.getViewModel().getDeviceDetails().getPairedDevice().getModel(), DeviceModel.TS7.getModelName())) {
                    ((LinearLayout) deviceDetailsFragment3.findViewCached(R.id.llBatteryTile)).setVisibility(View.GONE);
                    return;
                } else {
                    ((LinearLayout) deviceDetailsFragment3.findViewCached(R.id.llBatteryTile)).setVisibility(View.VISIBLE);
                    return;
                }
            case 3:
                DeviceDetailsFragment deviceDetailsFragment4 = this.fragment;
                // The emitted device is not read here. Any emission refreshes the listener, if one
                // is set, and then dismisses the fragment.
                PairedDevice pairedDevice2 = (PairedDevice) obj;
                DeviceDetailsFragment.Companion companion4 = DeviceDetailsFragment.Companion;
                Intrinsics.checkNotNullParameter(deviceDetailsFragment4, "this$0");
                DeviceDetailsListener deviceDetailsListener = deviceDetailsFragment4.listener;
                if (deviceDetailsListener != null) {
                    deviceDetailsListener.refresh();
                }
                deviceDetailsFragment4.dismiss();
                return;
            case 4:
                DeviceDetailsFragment deviceDetailsFragment5 = this.fragment;
                Boolean bool3 = (Boolean) obj;
                DeviceDetailsFragment.Companion companion5 = DeviceDetailsFragment.Companion;
                Intrinsics.checkNotNullParameter(deviceDetailsFragment5, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool3, "it");
                // True makes both views visible. False sets them to GONE, which also removes them
                // from the layout instead of leaving empty space.
                boolean booleanValue = bool3.booleanValue();
                TextView textView7 = (TextView) deviceDetailsFragment5.findViewCached(R.id.updateReady);
                Intrinsics.checkNotNullExpressionValue(textView7, "updateReady");
                // The label and the button layout always follow the same flag.
                textView7.setVisibility(booleanValue ? View.VISIBLE : View.GONE);
                FrameLayout frameLayout = (FrameLayout) deviceDetailsFragment5.findViewCached(R.id.updateDeviceButtonLayout);
                Intrinsics.checkNotNullExpressionValue(frameLayout, "updateDeviceButtonLayout");
                frameLayout.setVisibility(booleanValue ? View.VISIBLE : View.GONE);
                return;
            default:
                DeviceDetailsFragment deviceDetailsFragment6 = this.fragment;
                Boolean bool4 = (Boolean) obj;
                DeviceDetailsFragment.Companion companion6 = DeviceDetailsFragment.Companion;
                Intrinsics.checkNotNullParameter(deviceDetailsFragment6, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool4, "it");
                boolean booleanValue2 = bool4.booleanValue();
                // Runs for every case index above 4. Each emission builds a new
                // FirmwareUpdateClickListener that carries the latest flag.
                TextView textView8 = (TextView) deviceDetailsFragment6.findViewCached(R.id.updateDeviceButton);
                Intrinsics.checkNotNullExpressionValue(textView8, "updateDeviceButton");
                ViewUtilsKt.setOnSafeClickListener(textView8, new FirmwareUpdateClickListener(deviceDetailsFragment6, booleanValue2));
                return;
        }
    }
}
