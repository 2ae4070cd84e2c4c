package passwordwall;

import android.content.Intent;

import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity;
import com.peldero.bfc.ui.passwordwall.PasswordWallActivity;

import app.device.banner.BannerHost;
import app.dispatch3.DispatchRunnable;
import kotlin.Pair;

/**
 * The password wall's observers, selected by kind: 0 hands a logout step (a SyncState and its
 * error) to the view model on the main thread, 2 toggles progress, 5 opens the welcome screen once
 * the change-user logout is done; the other kinds show the error as a banner.
 */
public final class ActivityCallback implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final PasswordWallActivity activity;
    public final int kind;

    public ActivityCallback(PasswordWallActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0:
                activity.runOnUiThread(new DispatchRunnable(activity, (Pair<?, ?>) value));
                return;
            case 2:
                if ((Boolean) value) {
                    activity.showProgress(null);
                } else {
                    activity.hideProgress(null);
                }
                return;
            case 5:
                // A fresh task, so Back cannot return to the wall of the user who left.
                Intent intent = new Intent(activity, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            default:
                BannerHost.BannerHostUtil.showErrorBanner(activity, (Throwable) value);
        }
    }
}
