/*
 * Routes a consent switch's checked state to the consent screen's view model. Each instance is
 * built with the screen and a fixed index, and every check change calls setConsent for the channel
 * that index selects, passing the new state unchanged.
 */
package app.base;

import android.widget.CompoundButton;

import com.peldero.bfc.ui.onboarding.consent.ConsentActivity;
import com.peldero.bfc.ui.onboarding.consent.ConsentViewModel;

public final class ConsentCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Set once at construction; picks the channel on every callback.
     */
    public final int index;
    public final ConsentActivity activity;

    public ConsentCheckListener(ConsentActivity consentActivity, int i2) {
        this.index = i2;
        this.activity = consentActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The index selects which consent switch this listener reports to the view model
        switch (this.index) {
            case 0:
                this.activity.getViewModel().setConsent(ConsentViewModel.Companion.ConsentChannel.CH_1, z);
                return;
            case 1:
                this.activity.getViewModel().setConsent(ConsentViewModel.Companion.ConsentChannel.CH_2, z);
                return;
            case 2:
                this.activity.getViewModel().setConsent(ConsentViewModel.Companion.ConsentChannel.CH_3, z);
                return;
            // Any index other than 0, 1 or 2 lands here, so 3, 7 or -1 all set CH_4.
            default:
                this.activity.getViewModel().setConsent(ConsentViewModel.Companion.ConsentChannel.CH_4, z);
                return;
        }
    }
}
