/*
 * Keeps a device-details view model in step with a reactive stream, with one of three handlers
 * chosen by a fixed case index. A loaded DeviceDetails value is stored, published and used to
 * register the view model as a listener on three device services. A Unit signal ends loading and
 * re-publishes the paired device. Any failure ends loading and forwards the error. All three
 * handlers write to the view model's own publishers, so subscribers to those publishers see the
 * results.
 */
package app.devicedetails;

import io.reactivex.rxjava3.functions.Consumer;
import app.base2.BaseViewModel;
import ble.fwupdate.FirmwareUpdateFlowService;
import kotlin.jvm.internal.Intrinsics;
import java.util.Objects;
import kotlin.Unit;

public final class DetailsStateConsumer implements Consumer {
    /**
     * Fixed at construction. 0 handles DeviceDetails, 1 handles a Unit completion signal, and any
     * other value, not only 2, falls to the Throwable handler.
     */
    public final int caseIndex;
    public final DeviceDetailsViewModel viewModel;

    public DetailsStateConsumer(DeviceDetailsViewModel deviceDetailsViewModel, int i) {
        this.caseIndex = i;
        this.viewModel = deviceDetailsViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.caseIndex) {
            case 0:
                DeviceDetailsViewModel deviceDetailsViewModel = this.viewModel;
                DeviceDetails deviceDetails = (DeviceDetails) obj;
                Intrinsics.checkNotNullParameter(deviceDetailsViewModel, "this$0");
                Intrinsics.checkNotNullExpressionValue(deviceDetails, "it");
                deviceDetailsViewModel.deviceDetails = deviceDetails;
                // Publishing reads the details back through getDeviceDetails() rather than using
                // the local value. Listener registration below happens on every details emission,
                // not just the first.
                deviceDetailsViewModel.devicePublisher.onNext(deviceDetailsViewModel.getDeviceDetails());
                DeviceDetailsModel deviceServices = deviceDetailsViewModel.services;
                Objects.requireNonNull(deviceServices);
                // These two addListener calls run on each emission with no duplicate check in this
                // method, unlike the flow service further down.
                deviceServices.bleSyncService.addListener(deviceDetailsViewModel);
                DeviceDetailsModel deviceServices2 = deviceDetailsViewModel.services;
                Objects.requireNonNull(deviceServices2);
                deviceServices2.firmwareService.addListener(deviceDetailsViewModel);
                DeviceDetailsModel deviceServices3 = deviceDetailsViewModel.services;
                Objects.requireNonNull(deviceServices3);
                FirmwareUpdateFlowService flowService = deviceServices3.firmwareUpdateFlowService;
                Objects.requireNonNull(flowService);
                // The contains check stops the view model from being added twice when details
                // arrive more than once. onListenerAdded fires only when an addition really
                // happened.
                if (!flowService.listeners.contains(deviceDetailsViewModel)) {
                    flowService.listeners.add(deviceDetailsViewModel);
                    flowService.onListenerAdded();
                }
                return;
            case 1:
                DeviceDetailsViewModel deviceDetailsViewModel2 = this.viewModel;
                Unit unit = (Unit) obj;
                Intrinsics.checkNotNullParameter(deviceDetailsViewModel2, "this$0");
                // The Unit carries no data. The paired device is read from the details already
                // held by the view model, so this branch relies on details having been stored
                // earlier.
                deviceDetailsViewModel2.loadingState.onNext(Boolean.FALSE);
                deviceDetailsViewModel2.pairedDevicePublisher.onNext(deviceDetailsViewModel2.getDeviceDetails().pairedDevice);
                return;
            default:
                BaseViewModel baseViewModel = this.viewModel;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(baseViewModel, "this$0");
                // The view model is used through its BaseViewModel type here. Loading is switched
                // off first, then the throwable is passed to errorState unchanged.
                baseViewModel.loadingState.onNext(Boolean.FALSE);
                baseViewModel.errorState.onNext(th);
                return;
        }
    }
}
