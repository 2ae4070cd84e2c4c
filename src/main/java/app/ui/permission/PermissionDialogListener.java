/*
 * Handles a dialog button press by running one of five actions, chosen by the mode fixed at
 * construction, on the owner object the constructor stored. Modes 0 to 3 treat the owner as a
 * PairingPermissionCheckActivity. They either open the app settings screen or start
 * LocationServicesNotPermittedActivity with the screen's title. Every other mode treats the owner
 * as a DeviceDetailsFragment and starts an asynchronous device fetch through its view model. The
 * pressed button index is never read, so every button sharing one listener triggers the same
 * action.
 */
package app.ui.permission;

import android.content.DialogInterface;
import android.widget.TextView;

import com.peldero.bfc.extensions.ActivityExtensionsKt;
import com.peldero.bfc.ui.ble.permission.LocationServicesNotPermittedActivity;
import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity;
import com.kaz.braunthermometer.R;

import java.util.Objects;

import app.devicedetails.DetailsStateConsumer;
import app.devicedetails.DeviceDetailsFragment;
import app.devicedetails.DeviceDetailsViewModel;
import app.devicedetails.DeviceFetchEmitter;
import app.devicedetails.DeviceDetailsModel;

import app.util.DisposableBinder;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.core.Single;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
	/**
	 * Selects the branch in onClick. Values 0 to 3 come from the activity constructor and 4 from
	 * the fragment constructor.
	 */
	public final int mode;
	/**
	 * Held as Object and cast inside each branch, so its runtime type must match the mode.
	 */
	public final Object owner;

	/**
	 * The default branch casts owner to DeviceDetailsFragment, so this constructor only works with
	 * modes 0 to 3.
	 */
	public PermissionDialogListener(PairingPermissionCheckActivity activity, int mode) {
		this.mode = mode;
		this.owner = activity;
	}

	public PermissionDialogListener(DeviceDetailsFragment deviceDetailsFragment) {
		this.mode = 4;
		this.owner = deviceDetailsFragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (this.mode) {
			case 0:
				PairingPermissionCheckActivity pairingPermissionCheckActivity = (PairingPermissionCheckActivity) this.owner;
				PairingPermissionCheckActivity.Companion companion = PairingPermissionCheckActivity.Companion;
				// Throws if the owner is null, before any screen is opened.
				Intrinsics.checkNotNullParameter(pairingPermissionCheckActivity, "this$0");
				ActivityExtensionsKt.openAppSettings(pairingPermissionCheckActivity);
				return;
			case 1:
				PairingPermissionCheckActivity pairingPermissionCheckActivity2 = (PairingPermissionCheckActivity) this.owner;
				PairingPermissionCheckActivity.Companion companion2 = PairingPermissionCheckActivity.Companion;
				Intrinsics.checkNotNullParameter(pairingPermissionCheckActivity2, "this$0");
				// Passes the current text of the viewTitle view. Modes 1 and 3 differ only in the
				// last flag, which is true here and false in mode 3.
				LocationServicesNotPermittedActivity.Companion.start(pairingPermissionCheckActivity2,
						((TextView) pairingPermissionCheckActivity2.findViewById(R.id.viewTitle)).getText().toString(), false, true);
				return;
			case 2:
				PairingPermissionCheckActivity pairingPermissionCheckActivity3 = (PairingPermissionCheckActivity) this.owner;
				PairingPermissionCheckActivity.Companion companion4 = PairingPermissionCheckActivity.Companion;
				Intrinsics.checkNotNullParameter(pairingPermissionCheckActivity3, "this$0");
				ActivityExtensionsKt.openAppSettings(pairingPermissionCheckActivity3);
				return;
			case 3:
				PairingPermissionCheckActivity pairingPermissionCheckActivity4 = (PairingPermissionCheckActivity) this.owner;
				PairingPermissionCheckActivity.Companion companion5 = PairingPermissionCheckActivity.Companion;
				Intrinsics.checkNotNullParameter(pairingPermissionCheckActivity4, "this$0");
				LocationServicesNotPermittedActivity.Companion.start(pairingPermissionCheckActivity4,
						((TextView) pairingPermissionCheckActivity4.findViewById(R.id.viewTitle)).getText().toString(), false, false);
				return;
			default:
				DeviceDetailsFragment deviceDetailsFragment = (DeviceDetailsFragment) this.owner;
				DeviceDetailsFragment.Companion companion7 = DeviceDetailsFragment.Companion;
				Intrinsics.checkNotNullParameter(deviceDetailsFragment, "this$0");
				DeviceDetailsViewModel viewModel = deviceDetailsFragment.getViewModel();
				// Raises the loading flag before the fetch is built and subscribed, so loading is
				// already signalled when the request starts.
				viewModel.loadingState.onNext(Boolean.TRUE);
				DeviceDetailsModel deviceServices = viewModel.services;
				// The paired device's MAC address is what goes in as the uuid argument.
				String uuid = viewModel.getDeviceDetails().pairedDevice.getMacAddress();
				Objects.requireNonNull(deviceServices);
				Intrinsics.checkNotNullParameter(uuid, "uuid");
				DeviceFetchEmitter fetchEmitter = new DeviceFetchEmitter(deviceServices, uuid, 1);
				// onAssembly applies any installed RxJava assembly hook, as Single.create does.
				// Nothing runs until subscribe is called below.
				Single single = io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(new io.reactivex.rxjava3.internal.operators.single.SingleCreate<>(fetchEmitter));
				// DetailsStateConsumer mode 1 receives the success value and mode 2 receives the
				// error.
				DetailsStateConsumer onSuccess = new DetailsStateConsumer(viewModel, 1);
				DetailsStateConsumer onError = new DetailsStateConsumer(viewModel, 2);
				io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver observer = new io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);
				single.subscribe(observer);
				// The observer is also the subscription's Disposable, and it is handed to
				// DisposableBinder together with the view model.
				DisposableBinder.bind(observer, viewModel);
				return;
		}
	}
}
