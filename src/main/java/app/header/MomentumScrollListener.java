/*
 * Keeps the momentum view's page indicator in step with scrolling: each scroll change on the
 * watched view triggers updatePageIndicator.
 */
package app.header;

import android.view.View;

import com.peldero.bfc.ui.momentum.MomentumView;

import kotlin.jvm.internal.Intrinsics;

public final class MomentumScrollListener implements View.OnScrollChangeListener {
    public final MomentumView momentumView;

    public MomentumScrollListener(MomentumView momentumView) {
        this.momentumView = momentumView;
    }

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        MomentumView momentumView = this.momentumView;
        int i5 = MomentumView.DEFAULT_SELECTION;
        Intrinsics.checkNotNullParameter(momentumView, "this$0");
        // The four scroll offsets are ignored; only the fact that a scroll happened matters here.
        momentumView.updatePageIndicator();
    }
}
