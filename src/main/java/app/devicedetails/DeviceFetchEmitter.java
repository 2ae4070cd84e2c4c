/*
 * Produces a Single for one of two device operations, chosen by a case index given at
 * construction. Case 0 looks up a device by its MAC address and emits it as DeviceDetails,
 * together with whether the sync service lists a device with the same serial number. Any other
 * index unpairs the device with the given identifier inside a blocking coroutine, which completes
 * the emitter itself. In both cases an exception thrown here is logged and passed to the emitter
 * as an error.
 */
package app.devicedetails;

import app.clinical.PairedDevice;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class DeviceFetchEmitter implements io.reactivex.rxjava3.core.SingleOnSubscribe {
    public final int caseIndex;
    public final DeviceDetailsModel repository;
    /**
     * Holds the MAC address for case 0 and the uuid for any other case, as the parameter checks
     * below show.
     */
    public final String address;

    public DeviceFetchEmitter(DeviceDetailsModel deviceServices, String str, int i) {
        this.caseIndex = i;
        this.repository = deviceServices;
        this.address = str;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.SingleEmitter emitter) {
        boolean isPaired;
        switch (this.caseIndex) {
            case 0:
                DeviceDetailsModel deviceServices = this.repository;
                String str = this.address;
                Intrinsics.checkNotNullParameter(deviceServices, "this$0");
                Intrinsics.checkNotNullParameter(str, "$mac");
                try {
                    PairedDevice device = deviceServices.bleService.findDevice(str);
                    // When findDevice returns null, neither onSuccess nor onError is called, so
                    // the Single stays pending.
                    if (device != null) {
                        // paired when the sync service knows a device with the same serial number
                        List<PairedDevice> devices = deviceServices.bleSyncService.getPairedDevices();
                        // This is a linear scan by serial number. For example, with paired serials
                        // A and B and a found device with serial B, the loop stops at B with true.
                        // An empty list, or no match, gives false.
                        if (!devices.isEmpty()) {
                            Iterator<PairedDevice> iterator = devices.iterator();
                            while (true) {
                                if (iterator.hasNext()) {
                                    if (Intrinsics.areEqual((Object) iterator.next().getSerialNumber(), (Object) device.getSerialNumber())) {
                                        isPaired = true;
                                        break;
                                    }
                                } else {
                                    isPaired = false;
                                    break;
                                }
                            }
                        } else {
                            isPaired = false;
                        }
                        emitter.onSuccess(new DeviceDetails(device, isPaired));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    app.logging.Logger2.broadcaster.d(e);
                    // The exception is logged before it is sent, and the method then returns
                    // without emitting anything else.
                    emitter.onError(e);
                    return;
                }
            default:
                DeviceDetailsModel deviceServices2 = this.repository;
                String str2 = this.address;
                Intrinsics.checkNotNullParameter(deviceServices2, "this$0");
                Intrinsics.checkNotNullParameter(str2, "$uuid");
                try {
                    // The emitter goes to unpairDevice, which produces the result.
                    // Only exceptions thrown synchronously by this call are caught here.
                    kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, cont) -> UnpairDeviceContinuationKt.unpairDevice(deviceServices2, str2, emitter, cont));
                    return;
                } catch (Exception e2) {
                    app.logging.Logger2.broadcaster.d(e2);
                    emitter.onError(e2);
                    return;
                }
        }
    }
}
