/*
 * Closes the onboarding pairing activity when a pairing stream ends. Kind 0 finishes it on a Unit
 * success, and every other kind finishes it on an error as well.
 */
package app.pairing;

import android.app.Activity;

import com.peldero.bfc.ui.onboarding.pairing.OnboardingPairingActivity;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class PairingFinishObserver implements Consumer {
    public final int kind;
    public final OnboardingPairingActivity activity;

    public PairingFinishObserver(OnboardingPairingActivity onboardingPairingActivity, int i) {
        this.kind = i;
        this.activity = onboardingPairingActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Activity activity2 = this.activity;
                // The Unit value carries nothing; its arrival alone triggers finish.
                Unit unit = (Unit) obj;
                OnboardingPairingActivity.OnboardingPairingLauncher onboardingPairingLauncher = OnboardingPairingActivity.Companion;
                Intrinsics.checkNotNullParameter(activity2, "");
                activity2.finish();
                return;
            default:
                Activity activity3 = this.activity;
                // The throwable is neither logged nor shown; the error path only closes the
                // screen, the same as success.
                Throwable th = (Throwable) obj;
                OnboardingPairingActivity.OnboardingPairingLauncher onboardingPairingLauncher2 = OnboardingPairingActivity.Companion;
                Intrinsics.checkNotNullParameter(activity3, "");
                activity3.finish();
                return;
        }
    }
}
