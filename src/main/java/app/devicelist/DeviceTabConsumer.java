/*
 * Handles results of the device tab's reactive subscriptions by updating the fragment's
 * DeviceAdapter, with kind choosing the handler. The adapter holds items, the rows shown, and
 * allDevices, the reference set each row is checked against to set its DeviceItem flag;
 * filterUuids picks rows to refresh. Kind 0 rebuilds the rows from a new device list and kind 1
 * swaps in a new reference list, patching only rows whose item changed. Kind 2 shows a network
 * error banner, and any other kind stores a UUID filter.
 */
package app.devicelist;

import com.peldero.bfc.ui.tabbar.devicetab.DeviceTabFragment;

import app.clinical.PairedDevice;
import app.device.banner.BannerHost;
import app.errors.ErrorCode;
import app.errors.ErrorException;

import deviceadapter.DeviceAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Consumer;

public final class DeviceTabConsumer implements Consumer {
    // Selects which of the fragment's subscriptions this callback serves.
    public final int kind;
    public final DeviceTabFragment fragment;

    public DeviceTabConsumer(DeviceTabFragment deviceTabFragment, int i) {
        this.kind = i;
        this.fragment = deviceTabFragment;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                DeviceTabFragment this$0 = this.fragment;
                List<PairedDevice> it = (List) obj;
                DeviceTabFragment.Companion companion = DeviceTabFragment.Companion;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                DeviceAdapter deviceAdapter = this$0.adapter;
                Intrinsics.checkNotNullExpressionValue(it, "devices");
                Objects.requireNonNull(deviceAdapter);
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(it, 10));
                // Each incoming device becomes a row flagged by whether a device with the same
                // UUID is in allDevices. The first match by UUID wins and the search stops there.
                for (PairedDevice pairedDevice : it) {
                    Iterator<PairedDevice> it2 = deviceAdapter.allDevices.iterator();
                    PairedDevice match = null;
                    while (true) {
                        if (it2.hasNext()) {
                            PairedDevice next = it2.next();
                            if (Intrinsics.areEqual(next.getUUID(), pairedDevice.getUUID())) {
                                match = next;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    // With allDevices holding UUIDs [X] and the new list [X, Y], the rows become
                    // (X, true) and (Y, false).
                    arrayList.add(new DeviceAdapter.DeviceItem(pairedDevice, match != null));
                }
                // The rows are replaced wholesale, so a full data-set notification is used instead
                // of per-row ones.
                deviceAdapter.items = CollectionsKt.toMutableList(arrayList);
                deviceAdapter.notifyDataSetChanged();
                // A device waiting to be shown is opened once it appears in the list.
                if (this$0.pairedDeviceMac != null) {
                    Iterator<PairedDevice> it3 = it.iterator();
                    PairedDevice pairedDevice2 = null;
                    while (true) {
                        if (it3.hasNext()) {
                            PairedDevice next2 = it3.next();
                            // Matching is by UUID against the stored value; with no match the
                            // value stays pending for a later emission.
                            if (Intrinsics.areEqual(this$0.pairedDeviceMac, next2.getUUID())) {
                                pairedDevice2 = next2;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (pairedDevice2 != null) {
                        // Cleared before the dialog is shown, so a later list containing the same
                        // device does not open it again.
                        this$0.pairedDeviceMac = null;
                        this$0.showPairDialog(pairedDevice2);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                DeviceTabFragment this$02 = this.fragment;
                List it4 = (List) obj;
                DeviceTabFragment.Companion companion2 = DeviceTabFragment.Companion;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                DeviceAdapter deviceAdapter2 = this$02.adapter;
                Intrinsics.checkNotNullExpressionValue(it4, "it");
                Objects.requireNonNull(deviceAdapter2);
                // The new reference list is stored before the loop, and each existing row is
                // looked up in it by its device's UUID.
                deviceAdapter2.allDevices = it4;
                // The size is read once; the loop only replaces entries at existing indices, so
                // the count stays valid.
                int size = deviceAdapter2.items.size();
                int i = 0;
                while (i < size) {
                    int i2 = i + 1;
                    Iterator it5 = it4.iterator();
                    Object r2;
                    while (true) {
                        if (it5.hasNext()) {
                            Object next3 = it5.next();
                            if (Intrinsics.areEqual(((PairedDevice) next3).getUUID(), deviceAdapter2.items.get(i).device.getUUID())) {
                                r2 = next3;
                                break;
                            }
                        } else {
                            r2 = null;
                            break;
                        }
                    }
                    PairedDevice pairedDevice3 = (PairedDevice) r2;
                    // A found device replaces the row's device object and sets the flag; a missing
                    // one keeps the old device with the flag false. Rows [A, B] with a new list
                    // [A'], where A' shares A's UUID, give (A', true) and (B, false).
                    DeviceAdapter.DeviceItem deviceItem = new DeviceAdapter.DeviceItem(pairedDevice3 == null ? deviceAdapter2.items.get(i).device : pairedDevice3, pairedDevice3 != null);
                    // Only rows whose new item differs under equals are written and notified, so
                    // unchanged rows are not redrawn.
                    if (!Intrinsics.areEqual(deviceAdapter2.items.get(i), deviceItem)) {
                        deviceAdapter2.items.set(i, deviceItem);
                        deviceAdapter2.notifyItemChanged(i);
                    }
                    i = i2;
                }
                return;
            case 2:
                DeviceTabFragment this$03 = this.fragment;
                // The Unit value carries no data; each emission just triggers the banner.
                Unit it6 = (Unit) obj;
                DeviceTabFragment.Companion companion3 = DeviceTabFragment.Companion;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                // 14 is the mask of the constructor arguments left at their defaults.
                BannerHost.BannerHostUtil.showErrorBanner(this$03, new ErrorException(ErrorCode.NetworkConnectionError, null, false, 0, 14));
                return;
            default:
                DeviceTabFragment this$04 = this.fragment;
                List it7 = (List) obj;
                DeviceTabFragment.Companion companion4 = DeviceTabFragment.Companion;
                Intrinsics.checkNotNullParameter(this$04, "this$0");
                DeviceAdapter deviceAdapter3 = this$04.adapter;
                Intrinsics.checkNotNullExpressionValue(it7, "it");
                Objects.requireNonNull(deviceAdapter3);
                // Rows are not rebuilt here. Only rows whose device UUID is in the new filter get
                // a change notification, in list order.
                deviceAdapter3.filterUuids = it7;
                int size2 = deviceAdapter3.items.size();
                int i4 = 0;
                while (i4 < size2) {
                    int i5 = i4 + 1;
                    if (deviceAdapter3.filterUuids.contains(deviceAdapter3.items.get(i4).device.getUUID())) {
                        deviceAdapter3.notifyItemChanged(i4);
                    }
                    i4 = i5;
                }
                return;
        }
    }
}
