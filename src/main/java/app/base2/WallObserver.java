/*
 * Receives RxJava values for a BaseActivity. Kind 0 shows or hides progress from a Boolean, and
 * kind 1 shows a Throwable in an error banner. Any other kind ignores the value and opens the
 * password wall, unless the current activity's class is one of the wall's auth activities.
 */
package app.base2;

import com.peldero.bfc.ui.passwordwall.PasswordWallActivity;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import app.device.banner.BannerHost;

public final class WallObserver implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final int kind;
    public final BaseActivity activity;

    public WallObserver(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.activity = baseActivity;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                BaseActivity progressActivity = this.activity;
                Boolean showProgress = (Boolean) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(progressActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(showProgress, "showProgress");
                if (showProgress.booleanValue()) {
                    progressActivity.showProgress(null);
                    return;
                } else {
                    progressActivity.hideProgress(null);
                    return;
                }
            case 1:
                BaseActivity errorActivity = this.activity;
                Throwable error = (Throwable) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(error, "it");
                BannerHost.BannerHostUtil.showErrorBanner(errorActivity, error);
                return;
            default:
                BaseActivity currentActivity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(currentActivity, "this$0");
                PasswordWallActivity.Companion companion = PasswordWallActivity.Companion;
                Objects.requireNonNull(companion);
                List<?> list = companion.getAuthActivities();
                boolean isAuthActivity = false;
                // A List is always a Collection, so this reduces to a non-empty check; an empty
                // list skips the loop, leaves isAuthActivity false and the wall is started.
                if (!(list instanceof Collection) || !list.isEmpty()) {
                    for (Object activityClass : list) {
                        // Classes are compared exactly: for a list holding only class X, an
                        // activity of class X breaks out with true and nothing starts, while an
                        // activity of a subclass of X matches nothing and starts the wall.
                        if (kotlin.jvm.internal.Intrinsics.areEqual((Class) activityClass, currentActivity.getClass())) {
                            isAuthActivity = true;
                            break;
                        }
                    }
                }
                if (!isAuthActivity) {
                    companion.start(currentActivity, null);
                    return;
                }
                return;
        }
    }
}
