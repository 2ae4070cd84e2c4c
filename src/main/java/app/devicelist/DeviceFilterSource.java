/*
 * Supplies device data for reactive streams, using collaborators reached through the owner
 * DeviceManager's getters. As an ObservableOnSubscribe it emits one list, and the kind set at
 * construction picks which list. As a Function it narrows a device list to UUIDs and ignores kind.
 */
package app.devicelist;

import app.clinical.PairedDevice;
import app.data.FirmwareUpdateManager;
import app.device2.DeviceManager;

import ble.service.BlePairingHelper;
import ble.service.ReadingTimelineAssigner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class DeviceFilterSource implements ObservableOnSubscribe, Function {
    // Selects which source subscribe emits from.
    public final int kind;
    public final DeviceManager owner;

    public DeviceFilterSource(DeviceManager deviceManager, int i) {
        this.kind = i;
        this.owner = deviceManager;
    }

    // Maps the devices to the uuids of those that have a firmware file available.
    @Override
    public Object apply(Object obj) {
        // Keeps, in input order, the devices for which the owner's FirmwareUpdateManager reports a
        // file, then maps each kept device to its UUID. For devices [A, B] where only B has a file
        // the result is [B's UUID], and an empty input yields an empty list.
        DeviceManager owner = this.owner;
        List<PairedDevice> devices = (List) obj;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullExpressionValue(devices, "devices");
        ArrayList arrayList = new ArrayList();
        for (Object obj2 : devices) {
            if (((FirmwareUpdateManager) owner.getFourth()).isFirmwareFileAvailable((PairedDevice) obj2)) {
                arrayList.add(obj2);
            }
        }
        // Presized to the filtered count, since the map step produces exactly one UUID per kept
        // device.
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((PairedDevice) it.next()).getUUID());
        }
        return arrayList2;
    }

    @Override
    public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        // Kind 0 emits everything in the pairing helper's device store; every other kind emits the
        // timeline assigner's pending readings.
        switch (this.kind) {
            case 0:
                DeviceManager owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                try {
                    // One value is pushed per subscription. If the lookup throws, the exception
                    // goes to onError instead of escaping subscribe.
                    emitter.onNext(((BlePairingHelper) owner.getPrimary()).getDeviceStore().getAll());
                    return;
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
            default:
                DeviceManager owner2 = this.owner;
                Intrinsics.checkNotNullParameter(owner2, "this$0");
                try {
                    emitter.onNext(((ReadingTimelineAssigner) owner2.getFifth()).getPendingReadings());
                    return;
                } catch (Exception e2) {
                    emitter.onError(e2);
                    return;
                }
        }
    }
}
