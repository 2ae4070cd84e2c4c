package app.di;

import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity;

import app.addmedia.AddMediaBottomSheet;
import app.service.AppLifecycleHolder;

/** What the application and the screens ask of the object graph that App builds. */
public interface AppComponentApi {
    AppLifecycleHolder appActivityService();

    void injectDeviceScreen(AddMediaBottomSheet instance);

    void injectPairingPermissionCheck(PairingPermissionCheckActivity instance);
}
