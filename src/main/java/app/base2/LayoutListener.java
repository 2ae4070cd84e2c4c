/*
 * Expands the bottom sheet of a BaseBottomSheet, either directly inside a global layout callback
 * or by scheduling the sheet's expandSheet on the main looper. The kind chosen at construction
 * picks the path: 0 acts on the dialog now, and any other value posts expandSheet with a 200 ms
 * delay. Failures while finding or expanding the sheet view are logged and swallowed, so they
 * never leave the layout callback.
 */
package app.base2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import app.logging.Logger2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kaz.braunthermometer.R;

/**
 * Kind 0 works on the sheet's dialog after a layout pass. Any other kind posts
 * androidx.activity.FeverCardAnnouncer to the main looper after a delay.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 0 selects the immediate expansion; every other value selects the delayed post.
     */
    public final int kind;
    public final BaseBottomSheet sheet;

    public LayoutListener(BaseBottomSheet baseBottomSheet, int i) {
        this.kind = i;
        this.sheet = baseBottomSheet;
    }

    @Override
    public final void onGlobalLayout() {
        com.google.android.material.bottomsheet.BottomSheetDialog sheetDialog;
        switch (this.kind) {
            case 0:
                BaseBottomSheet bottomSheet = this.sheet;
                int themeId = BaseBottomSheet.DEFAULT_THEME;
                // Throws if sheet is null, before the dialog is read.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bottomSheet, "this$0");
                Dialog dialog = bottomSheet.getDialog();
                // If the dialog is not a BottomSheetDialog, there is nothing to act on and the call
                // returns with no effect.
                if (dialog instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
                    sheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;
                } else {
                    sheetDialog = null;
                }
                if (sheetDialog != null) {
                    try {
                        // design_bottom_sheet is the container view the Material BottomSheetDialog
                        // puts its content in; a missing view fails checkNotNull below and lands
                        // in the catch.
                        View sheetView = sheetDialog.findViewById(R.id.design_bottom_sheet);
                        kotlin.jvm.internal.Intrinsics.checkNotNull(sheetView);
                        // from throws IllegalArgumentException when the view has no
                        // BottomSheetBehavior, which the catch also logs.
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(sheetView);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(behavior, "from<View>(\n            \u2026                        )");
                        // STATE_EXPANDED shows the whole sheet rather than its collapsed peek
                        // height.
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        return;
                    } catch (Exception ex) {
                        Logger2.Companion.d(ex);
                        return;
                    }
                } else {
                    return;
                }
            default:
                BaseBottomSheet delayedSheet = this.sheet;
                int delayedThemeId = BaseBottomSheet.DEFAULT_THEME;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(delayedSheet, "this$0");
                // The method reference binds delayedSheet now, and expandSheet runs about 200 ms
                // later on the main thread; nothing here removes this listener, so each layout
                // pass that calls it schedules another expandSheet.
                new Handler(Looper.getMainLooper()).postDelayed(delayedSheet::expandSheet, 200);
                return;
        }
    }
}
