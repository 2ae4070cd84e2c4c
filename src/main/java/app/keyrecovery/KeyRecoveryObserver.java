/*
 * Reacts to pairing updates for a pairing view model. Kind 0 keeps the model's recovery flag in
 * step with the pairing state before passing the status on, and any other kind forwards a
 * throwable to the model's error stream.
 */
package app.keyrecovery;

import app.base2.BaseViewModel;
import io.reactivex.rxjava3.functions.Consumer;
import ble.service.PairingStatus;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

public final class KeyRecoveryObserver implements Consumer {
    public final int kind;
    public final PairingModel viewModel;

    public KeyRecoveryObserver(PairingModel viewModel, int i) {
        this.kind = i;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                PairingModel pairingModel = this.viewModel;
                PairingStatus pairingStatus = (PairingStatus) obj;
                Intrinsics.checkNotNullParameter(pairingModel, "");
                boolean z;
                // Only TSKeyRecoveryInformationNeeded turns recovery on, and only Instructions
                // turns it off. The other states keep the current value, so a later InProgress or
                // Error stays in recovery mode.
                switch (pairingStatus.getState()) {
                    case TSKeyRecoveryInformationFailed:
                    case InProgress:
                    case Completed:
                    case Error:
                        z = pairingModel.isRecovery;
                        break;
                    case Instructions:
                        z = false;
                        break;
                    case TSKeyRecoveryInformationNeeded:
                        z = true;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // The flag is written before onStateChanged so that this call sees the updated
                // value.
                pairingModel.isRecovery = z;
                pairingModel.onStateChanged(pairingStatus);
                return;
            default:
                BaseViewModel baseViewModel = this.viewModel;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(baseViewModel, "");
                // Any kind other than 0 treats the value as a Throwable.
                baseViewModel.errorState.onNext(th);
                return;
        }
    }
}
