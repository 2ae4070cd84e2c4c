/*
 * Receives RxJava values for a BaseBottomSheet. Kind 0 treats each value as a Throwable and shows
 * it in an error banner on the sheet; any other kind treats it as a Boolean and shows or hides the
 * sheet's host progress. A value of the wrong type fails its cast with ClassCastException.
 */
package app.base2;

import app.device.banner.BannerHost;

public final class ProgressObserver implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final int kind;
    public final BaseBottomSheet sheet;

    public ProgressObserver(BaseBottomSheet baseBottomSheet, int i) {
        this.kind = i;
        this.sheet = baseBottomSheet;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                BaseBottomSheet errorSheet = this.sheet;
                int themeId = BaseBottomSheet.DEFAULT_THEME;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorSheet, "this$0");
                // A null value throws here, before the cast and the banner.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, "error");
                BannerHost.BannerHostUtil.showErrorBanner(errorSheet, (Throwable) value);
                return;
            default:
                BaseBottomSheet progressSheet = this.sheet;
                int progressThemeId = BaseBottomSheet.DEFAULT_THEME;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(progressSheet, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, "progress");
                // true shows progress, false hides it; null was already rejected above, so the
                // unboxing cannot fail.
                if (((Boolean) value).booleanValue()) {
                    progressSheet.showProgressFromHost();
                    return;
                } else {
                    progressSheet.hideProgressFromHost();
                    return;
                }
        }
    }
}
