/*
 * Runs when a legal document page on the get-started screen is closed, updating the read
 * checkboxes, the continue button and the activity's flags before going back. isPageLoaded and
 * termsOpened tell which document was open, while isLegalPageOpen and hasPendingNavigation record
 * which documents count as read. Kind 0 clears the read mark and disables continue. Any other kind
 * sets the mark and enables continue once both documents are read.
 */
package app.getstarted;

import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldero.bfc.ui.onboarding.getstarted.GetStartedActivity;
import com.kaz.braunthermometer.R;

import kotlin.jvm.internal.Intrinsics;

public final class GetStartedUpdateTask implements Runnable {
    // 0 resets the opened document's checkbox, any other value marks it as read.
    public final int kind;
    public final GetStartedActivity activity;

    public GetStartedUpdateTask(GetStartedActivity getStartedActivity, int i) {
        this.kind = i;
        this.activity = getStartedActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                GetStartedActivity this$0 = this.activity;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Both read flags are logged at debug level before either changes.
                Log.d("test", Intrinsics.stringPlus("isUpdate : ", Boolean.valueOf(this$0.isLegalPageOpen)));
                Log.d("test", Intrinsics.stringPlus("isUpdateTerms : ", Boolean.valueOf(this$0.hasPendingNavigation)));
                ((TextView) this$0.findCachedView(R.id.continueButton)).setEnabled(false);
                ((TextView) this$0.findCachedView(R.id.continueButton)).setBackground(this$0.getDrawable(R.drawable.accept_button_background));
                // isPageLoaded is checked first, so if both open flags are set only the policy
                // checkbox is reset.
                if (this$0.isPageLoaded) {
                    this$0.isLegalPageOpen = false;
                    ((CheckBox) this$0.findCachedView(R.id.readPolicyButton)).setChecked(false);
                } else if (this$0.termsOpened) {
                    this$0.hasPendingNavigation = false;
                    ((CheckBox) this$0.findCachedView(R.id.readTermsButton)).setChecked(false);
                }
                // Both open flags are cleared before going back, so a later run with no page open
                // touches no checkbox.
                this$0.termsOpened = false;
                this$0.isPageLoaded = false;
                this$0.onBackPressed();
                return;
            default:
                GetStartedActivity this$02 = this.activity;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                ((TextView) this$02.findCachedView(R.id.toolbarTitle)).setText(R.string.get_started);
                Log.d("test", Intrinsics.stringPlus("isUpdate : ", Boolean.valueOf(this$02.isLegalPageOpen)));
                Log.d("test", Intrinsics.stringPlus("isUpdateTerms : ", Boolean.valueOf(this$02.hasPendingNavigation)));
                if (this$02.isPageLoaded) {
                    this$02.isLegalPageOpen = true;
                    ((CheckBox) this$02.findCachedView(R.id.readPolicyButton)).setChecked(true);
                } else if (this$02.termsOpened) {
                    this$02.hasPendingNavigation = true;
                    ((CheckBox) this$02.findCachedView(R.id.readTermsButton)).setChecked(true);
                }
                // With the policy already read and the terms page now open, the terms branch sets
                // hasPendingNavigation, both flags are true and continue is enabled with the
                // active background. With only one document read, the button is left as it was.
                if (this$02.isLegalPageOpen && this$02.hasPendingNavigation) {
                    ((TextView) this$02.findCachedView(R.id.continueButton)).setEnabled(true);
                    ((TextView) this$02.findCachedView(R.id.continueButton)).setBackground(this$02.getDrawable(R.drawable.timeline_add_button_background));
                }
                this$02.termsOpened = false;
                this$02.isPageLoaded = false;
                this$02.onBackPressed();
                return;
        }
    }
}
