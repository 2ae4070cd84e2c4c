/*
 * Runs one of two button outcomes on a PrivacyPolicyActivity, picked by the mode given at
 * construction, and then navigates back.
 */
package app.ui.privacy;

import android.util.Log;
import android.widget.TextView;

import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity;
import com.kaz.braunthermometer.R;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyPolicyRunnable implements Runnable {
	public final PrivacyPolicyActivity activity;
	public final int mode;

	public PrivacyPolicyRunnable(PrivacyPolicyActivity privacyPolicyActivity, int mode) {
		this.mode = mode;
		this.activity = privacyPolicyActivity;
	}

	@Override
	public final void run() {
		// Mode 0 disables the continue button and every other mode enables it. Both then call
		// onBackPressed, so the button state is set before the screen is left.
		switch (this.mode) {
			case 0:
				PrivacyPolicyActivity privacyPolicyActivity = this.activity;
				Intrinsics.checkNotNullParameter(privacyPolicyActivity, "this$0");
				Log.d("test", "Cancel clicked");
				((TextView) privacyPolicyActivity.findViewById(R.id.continueButton)).setEnabled(false);
				privacyPolicyActivity.onBackPressed();
				return;
			default:
				PrivacyPolicyActivity privacyPolicyActivity2 = this.activity;
				Intrinsics.checkNotNullParameter(privacyPolicyActivity2, "this$0");
				Log.d("test", "Accept clicked");
				((TextView) privacyPolicyActivity2.findViewById(R.id.continueButton)).setEnabled(true);
				privacyPolicyActivity2.onBackPressed();
				return;
		}
	}
}
